/*
 * Bundles the Diy preview screen's views: the keyboard preview, five Diy layout widgets, two
 * keyboard control frames, a preview image and the next row. The caller finds each view and passes
 * it in. This class only keeps the references and exposes the ConstraintLayout root.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.quaberia.diy.theme.preview.layout.DiyBgBlurLayout
import com.quaberia.diy.theme.preview.layout.DiyButtonAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontColorLayout
import com.quaberia.diy.theme.preview.layout.DiySoundLayout

class FragmentDiyPreviewBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val diyAlphaLayout: DiyButtonAlphaLayout,
    val diyBlurLayout: DiyBgBlurLayout,
    val diyFontAlphaLayout: DiyFontAlphaLayout,
    val diyFontLayout: DiyFontColorLayout,
    val diySoundLayout: DiySoundLayout,
    val flKbControl: FrameLayout,
    val flKbControl2: FrameLayout,
    val ivPreview: AppCompatImageView,
    val kbLayout: KeyboardViewLayout,
    val llNext: LinearLayoutCompat
) : ViewBinding {

    /**
     * The explicit ConstraintLayout return type lets callers use the root as that class without a
     * cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

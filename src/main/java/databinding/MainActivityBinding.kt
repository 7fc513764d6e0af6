/*
 * Holds the main activity's content frame, an activation frame, a tab background and four
 * CenterTextLayout tab entries, all passed in by the caller.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.CenterTextLayout

class MainActivityBinding(
    private val rootView: FrameLayout,
    val flActivate2: FrameLayout,
    val fragmentContent: FrameLayout,
    val keyboardPreviewIV: CenterTextLayout,
    val mainTabBackground: View,
    val myAppIV: CenterTextLayout,
    val themeIV: CenterTextLayout,
    val wallpaperIV: CenterTextLayout,
) : ViewBinding {
    override fun getRoot() = rootView
}

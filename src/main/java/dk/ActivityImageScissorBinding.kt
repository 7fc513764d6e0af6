/*
 * Holds a crop screen's apply button and CropBorderView. @JvmField exposes both to Java as public
 * fields without getters.
 */
package dk

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBinding
import com.lyft.android.scissors.CropBorderView

class ActivityImageScissorBinding(
    private val rootView: FrameLayout,
    @JvmField val btnApply: AppCompatButton,
    @JvmField val cropView: CropBorderView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}

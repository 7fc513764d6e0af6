/*
 * Holds the keyboard preview's frames and dividers: an addition frame, two dividers, four icon
 * containers, ten key tag containers and a popup with its content frame. The icon containers are
 * numbered 4, 5, 6 and 8, so a number does not count them.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

class PreviewKeyboardBinding(
    private val rootView: LinearLayout,
    val addition: FrameLayout,
    val divider1: View,
    val divider2: View,
    val iconContainer4: FrameLayout,
    val iconContainer5: FrameLayout,
    val iconContainer6: FrameLayout,
    val iconContainer8: FrameLayout,
    val keyTagContainer1: FrameLayout,
    val keyTagContainer10: FrameLayout,
    val keyTagContainer2: FrameLayout,
    val keyTagContainer3: FrameLayout,
    val keyTagContainer4: FrameLayout,
    val keyTagContainer5: FrameLayout,
    val keyTagContainer6: FrameLayout,
    val keyTagContainer7: FrameLayout,
    val keyTagContainer8: FrameLayout,
    val keyTagContainer9: FrameLayout,
    val popup: FrameLayout,
    val popupContent: FrameLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}

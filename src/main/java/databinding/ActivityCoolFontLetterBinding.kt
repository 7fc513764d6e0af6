/*
 * Holds the views of the single-letter cool-font screen: the letter text, action, close and share
 * controls, and an ad slot. It has no factory of its own.
 */
package databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView

class ActivityCoolFontLetterBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val ivClose: AppCompatTextView,
    val ivShare: AppCompatTextView,
    val tvAction: AppCompatTextView,
    val tvZalleRioLetter: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}

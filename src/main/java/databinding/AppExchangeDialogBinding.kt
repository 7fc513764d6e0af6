/*
 * Inflates the app exchange dialog and binds its two titles, picture, and later, get and close
 * controls. Unlike the other inflaters here, it passes parent and attach straight to the inflater.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class AppExchangeDialogBinding(
    private val rootView: LinearLayout,
    val tvTitle1: TextView,
    val tvTitle2: View,
    val ivPicture: ImageView,
    val tvLater: View,
    val tvGet: View,
    val ivClose: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AppExchangeDialogBinding {
            // With attach true, inflate returns the parent rather than the new layout, so the cast
            // then needs the parent to be a LinearLayout, and the lookups search the parent.
            val root = inflater.inflate(R.layout.dialog_app_exchange, parent, attach) as LinearLayout
            // Only the first title and the picture keep their concrete types; the other views are
            // held as plain View.
            return AppExchangeDialogBinding(
                root, root.requireViewById(R.id.tvTitle1), root.requireViewById(R.id.tvTitle2), root.requireViewById(R.id.ivPicture),
                root.requireViewById(R.id.tvLater), root.requireViewById(R.id.tvGet), root.requireViewById(R.id.ivClose),
            )
        }
    }
}

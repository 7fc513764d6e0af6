/*
 * Binding for britenix_detail_item: a root view and its tvContent text view, which inflate looks
 * up once.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class BritenixDetailItemBinding(private val rootView: View, val tvContent: TextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        // The cell is not attached: the RecyclerView adds it itself
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): BritenixDetailItemBinding {
            val root = inflater.inflate(R.layout.britenix_detail_item, parent, false)
            // ViewCompat.requireViewById throws when tvContent is absent, so a layout mismatch
            // fails at inflation rather than at bind.
            return BritenixDetailItemBinding(root, ViewCompat.requireViewById(root, R.id.tvContent))
        }
    }
}

/*
 * Row holding a keyboard preview; create inflates preview_keyboard_item without attaching it, and
 * construction fails at once if the layout lacks keyboardPreview, since requireViewById throws.
 */
package xo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.keyboard.PreviewItem
import com.bralerix.plugin.view.KeyboardPreviewView
import com.ikeyboard.theme.love.heart.neon.R

class PreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val keyboardPreview = ViewCompat.requireViewById<KeyboardPreviewView>(view, R.id.keyboardPreview)

    fun bind(item: PreviewItem, onClick: () -> Unit) {
        // Every bind reloads the preview and replaces the click listener with the given callback.
        keyboardPreview.loadPreview()
        itemView.setOnClickListener { onClick() }
    }

    companion object {
        fun create(parent: ViewGroup) =
            PreviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.preview_keyboard_item, parent, false))
    }
}

/*
 * A section-title row. The TextView is looked up once at construction, and requireViewById throws
 * if title_item has no tvTitle; bind only copies the item's title into it.
 */
package em

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.TitleItem
import com.ikeyboard.theme.love.heart.neon.R

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val tvTitle = ViewCompat.requireViewById<TextView>(view, R.id.tvTitle)

    fun bind(item: TitleItem) {
        tvTitle.text = item.title
    }

    companion object {
        /**
         * Inflates against the parent for layout parameters but leaves attaching to the
         * RecyclerView.
         */
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            TitleViewHolder(inflater.inflate(R.layout.title_item, parent, false))
    }
}

/*
 * Wraps the ad placeholder row in a view holder with no binding logic. Both create calls inflate
 * against the parent without attaching; the second takes its inflater from the parent's context.
 */
package em

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R

class DefaultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            DefaultViewHolder(inflater.inflate(R.layout.ad_placeholder_item, parent, false))

        fun create(parent: ViewGroup) = create(LayoutInflater.from(parent.context), parent)
    }
}

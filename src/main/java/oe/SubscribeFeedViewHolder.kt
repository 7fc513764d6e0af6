/*
 * A row holder for the subscribe action in a feed list. create inflates the row without attaching
 * it, and bind sets its label. The constructor throws if the layout has no tvAction.
 */
package oe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R

class SubscribeFeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val tvAction = ViewCompat.requireViewById<TextView>(view, R.id.tvAction)

    fun bind() {
        tvAction.setText(R.string.feed_subscribe_action)
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            SubscribeFeedViewHolder(inflater.inflate(R.layout.item_subscribe_feed_action, parent, false))
    }
}

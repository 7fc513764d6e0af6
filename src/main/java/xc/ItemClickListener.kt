/*
 * On a click, passes its feed item to the adapter's item listener; nothing happens while that
 * listener is null.
 */
package xc

import android.view.View
import app.feed.HomeAdapter
import com.kk.subscribe.ui.model.SubscribeFeedItem

class ItemClickListener(
    private val adapter: HomeAdapter,
    private val item: SubscribeFeedItem,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemListener?.onItemClick(item)
    }
}

/*
 * Builds and shows a dropdown popup of time items under the anchor view. Each item becomes a
 * TextView labelled with its name. The row whose name equals selectedName is drawn in the accent
 * color. A tap reports the item to the listener and then closes the popup, and the popup is also
 * returned to the caller.
 */
package selledor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bralerix.selledor.data.SelleDorIntervalTimeItem
import com.bralerix.selledor.data.SelleDorSpecificTimeItem
import com.ikeyboard.theme.love.heart.neon.R
import dimens.DpHelper

// The time menu under the anchor: intervals under tvIntervalTime, times of day under tvSpecificTime
fun Context.showMenu(anchor: View, listener: ItemClickListener, selectedName: String): PopupWindow {
    // Any anchor id other than tvIntervalTime gets the specific-time list.
    val items: List<Pair<String, Any>> = if (anchor.id == R.id.tvIntervalTime) {
        SelleDorIntervalTimeItem.ALL.map { it.name to it }
    } else {
        SelleDorSpecificTimeItem.ALL.map { it.name to it }
    }
    val menu = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    // The last argument makes the popup focusable; with the background set next, a touch outside
    // closes it.
    val popup = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    items.forEach { (name, item) ->
        menu.addView(TextView(this).apply {
            text = name
            // Matching is by name only, so two items with the same name would both be highlighted.
            setTextColor(if (name == selectedName) Color.parseColor("#FFFF4081") else Color.parseColor("#FF212121"))
            setPadding(DpHelper.dp(16), DpHelper.dp(10), DpHelper.dp(16), DpHelper.dp(10))
            setOnClickListener {
                // The listener runs before the popup is dismissed.
                listener.onItemClick(item)
                popup.dismiss()
            }
        })
    }
    popup.showAsDropDown(anchor)
    return popup
}

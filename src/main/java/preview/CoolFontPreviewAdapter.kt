/*
 * Renders the preview items as plain TextViews built in code, with one view type per item class.
 * The caller fills items and notifies the adapter itself. Clicks on letters and on the status row
 * go to listener. Binding the status row also hands that view to the listener as statusView, so
 * the listener can update the button later. labels gives each ButtonState its string.
 */
package preview

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R
import coolfontcore.PreviewItemListener
import state.ButtonState

class CoolFontPreviewAdapter(private val context: Context) : RecyclerView.Adapter<CoolFontPreviewAdapter.Holder>() {
    var listener: PreviewItemListener? = null
    /**
     * Changed by the caller; the adapter never notifies itself of changes.
     */
    val items = mutableListOf<PreviewItem>()

    override fun getItemCount() = items.size

    /**
     * A plain PreviewItem, or any other subclass, uses the text view type.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is PreviewLetterItem -> TYPE_LETTER
        is PreviewStatusItem -> TYPE_STATUS
        else -> TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            val pad = resources.getDimensionPixelSize(R.dimen.cool_font_preview_padding)
            setPadding(pad, pad, pad, pad)
            // Letters use 18 and other rows 16; TextView.textSize takes these values in sp.
            textSize = if (viewType == TYPE_LETTER) 18f else 16f
            if (viewType == TYPE_STATUS) {
                setBackgroundResource(R.drawable.bg_cool_font_action)
                // Only the status row gets the action background and white text.
                setTextColor(0xFFFFFFFF.toInt())
            }
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView as TextView
        when (val item = items[position]) {
            is PreviewTextItem -> view.text = item.text
            is PreviewLetterItem -> {
                view.text = item.letter
                // The listener is read when the click happens, so one set after binding still
                // receives clicks.
                view.setOnClickListener { listener?.onLetterClick(item) }
            }
            is PreviewStatusItem -> {
                // getValue throws for a status that has no entry in labels.
                view.setText(labels.getValue(item.status))
                view.setOnClickListener { listener?.onStatusClick(item.status) }
                // Each bind overwrites statusView, so the most recently bound status row is the
                // one the listener holds.
                listener?.statusView = view
            }
        }
    }

    class Holder(view: TextView) : RecyclerView.ViewHolder(view)

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_LETTER = 1
        const val TYPE_STATUS = 2

        private val labels = mapOf(
            ButtonState.LOCKED to R.string.cool_font_unlock,
            ButtonState.ADD to R.string.download,
            ButtonState.DOWNLOADING to R.string.downloading,
            ButtonState.APPLY to R.string.apply,
            ButtonState.APPLIED to R.string.cool_font_applied,
        )
    }
}

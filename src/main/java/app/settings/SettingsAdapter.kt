/*
 * Shows settings rows in a RecyclerView, binding each SettingsItem's icon and title and forwarding
 * row clicks to onItemClick. onCreateViewHolder inflates the row layout and builds the binding by
 * hand, checking each child view. onBindViewHolder reads items by position, and items starts empty
 * and is filled from outside the adapter.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.ikeyboard.theme.love.heart.neon.R
import databinding.ItemAppSettingsBinding

class SettingsAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changes here reach the list only after the caller triggers a notify method, since the
     * adapter has no setter that does it.
     */
    val items = ArrayList<SettingsItem>()
    var onItemClick: ((SettingsItem) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_settings, parent, false)
        // Look up the required child views, reporting the first one that is missing
        var missingId = R.id.arrowIV
        // arrowIV must exist but is not kept in the binding; missingId moves forward before each
        // lookup, so the exception names the first absent view, e.g. nameTV when only that view is
        // missing.
        if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.arrowIV) != null) {
            missingId = R.id.iconIV
            val iconIV = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iconIV)
            if (iconIV != null) {
                missingId = R.id.nameTV
                val nameTV = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.nameTV)
                if (nameTV != null) {
                    // The root view is cast to RelativeLayout, so the layout's root must be of
                    // that type.
                    return SettingsViewHolder(
                        ItemAppSettingsBinding(view as RelativeLayout, iconIV, nameTV)
                    )
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val dataHolder = holder as SettingsViewHolder
        item?.run {
            // A null icon leaves the image view as it was.
            icon?.let { dataHolder.binding.iconIV.setImageDrawable(it) }
            dataHolder.binding.nameTV.setText(title)
        }
        // The listener reads onItemClick at click time, so a callback set after binding still
        // receives the click.
        dataHolder.itemView.setOnClickListener { item?.let { onItemClick?.invoke(it) } }
    }
}

/*
 * RecyclerView holder that keeps the view binding of one settings row.
 */
package app.settings

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemAppSettingsBinding

class SettingsViewHolder(val binding: ItemAppSettingsBinding) : RecyclerView.ViewHolder(binding.root)

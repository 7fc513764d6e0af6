/*
 * Builds the ordered list of settings rows, getting each icon and string through the view model.
 * Rows come in a fixed order with ids 1, 3, 5, 6, 9 and 11. A row with id 15 follows only when
 * SubscribeState reports a subscription, and the view model's extraItem goes last when it is set.
 */
package app.settings

import com.ikeyboard.theme.love.heart.neon.R
import extensions.getDrawable
import extensions.getString
import subscribe.SubscribeState

class SettingsItemsLoader(private val viewModel: SettingsViewModel) {

    fun loadItems(): ArrayList<SettingsItem> {
        // Capacity 5 is only a starting size; the list grows to 6, 7 or 8 rows, e.g. 8 when
        // subscribed with extraItem set.
        val items = ArrayList<SettingsItem>(5)

        items.add(
            SettingsItem(
                1,
                viewModel.getDrawable(R.drawable.menu_mine_personal),
                viewModel.getString(R.string.edit_personal_dictionary),
            )
        )
        items.add(
            SettingsItem(
                3,
                viewModel.getDrawable(R.drawable.menu_mine_language),
                viewModel.getString(R.string.subtype_locale),
            )
        )
        items.add(
            SettingsItem(
                5,
                viewModel.getDrawable(R.drawable.menu_mine_preferences),
                viewModel.getString(R.string.title_preferences),
            )
        )
        items.add(
            SettingsItem(
                6,
                viewModel.getDrawable(R.drawable.menu_mine_feedback),
                viewModel.getString(R.string.title_feedback),
            )
        )
        items.add(
            SettingsItem(
                9,
                viewModel.getDrawable(R.drawable.menu_mine_about),
                viewModel.getString(R.string.title_about),
            )
        )
        items.add(
            SettingsItem(
                11,
                viewModel.getDrawable(R.drawable.menu_mine_share),
                viewModel.getString(R.string.text_share),
            )
        )
        // Read on each call, so calling loadItems again reflects a changed subscription state.
        if (SubscribeState.isSubscribed) {
            items.add(
                SettingsItem(
                    15,
                    viewModel.getDrawable(R.drawable.menu_mine_subscribe),
                    viewModel.getString(R.string.subscribe_mine_text),
                )
            )
        }

        // extraItem is appended as given, with whatever id it carries, after all the fixed rows.
        viewModel.extraItem?.let { items.add(it) }

        return items
    }
}

package app.settings

import com.ikeyboard.theme.love.heart.neon.R
import extensions.getDrawable
import extensions.getString
import subscribe.SubscribeState

/**
 * Builds the settings list in a fixed display order.
 */
class SettingsItemsLoader(private val scope: SettingsViewModel) {

    fun loadItems(): ArrayList<SettingsItem> {
        // 5 is only the starting capacity. The list can hold up to eight items.
        val items = ArrayList<SettingsItem>(5)

        items.add(
            SettingsItem(
                1,
                scope.getDrawable(R.drawable.menu_mine_personal),
                scope.getString(R.string.edit_personal_dictionary),
            )
        )
        items.add(
            SettingsItem(
                3,
                scope.getDrawable(R.drawable.menu_mine_language),
                scope.getString(R.string.subtype_locale),
            )
        )
        items.add(
            SettingsItem(
                5,
                scope.getDrawable(R.drawable.menu_mine_preferences),
                scope.getString(R.string.title_preferences),
            )
        )
        items.add(
            SettingsItem(
                6,
                scope.getDrawable(R.drawable.menu_mine_feedback),
                scope.getString(R.string.title_feedback),
            )
        )
        items.add(
            SettingsItem(
                9,
                scope.getDrawable(R.drawable.menu_mine_about),
                scope.getString(R.string.title_about),
            )
        )
        items.add(
            SettingsItem(
                11,
                scope.getDrawable(R.drawable.menu_mine_share),
                scope.getString(R.string.text_share),
            )
        )
        // Checked on every load, so the subscription entry appears or disappears with the current
        // state.
        if (SubscribeState.isSubscribed) {
            items.add(
                SettingsItem(
                    15,
                    scope.getDrawable(R.drawable.menu_mine_subscribe),
                    scope.getString(R.string.subscribe_mine_text),
                )
            )
        }

        // When set, extraItem is always placed last.
        scope.extraItem?.let { items.add(it) }

        return items
    }
}

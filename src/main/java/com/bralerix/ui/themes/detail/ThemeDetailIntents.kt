/*
 * Builds intents for ThemeDetailStyle2Activity with the item under key_item: one from an Item plus
 * pub_id, the other from a ThemePageItem, converted with toItem(), plus key_source.
 */
package com.bralerix.ui.themes.detail

import android.content.Context
import android.content.Intent
import com.bralerix.data.model.ThemePageItem
import com.bralerix.model.app.Item
import com.bralerix.ui.themes.detail.style2.ThemeDetailStyle2Activity

object ThemeDetailIntents {
    fun create(context: Context, item: Item, pubId: Int): Intent =
        Intent(context, ThemeDetailStyle2Activity::class.java)
            .putExtra("key_item", item)
            .putExtra("pub_id", pubId)

    fun create(context: Context, item: ThemePageItem, source: String): Intent =
        Intent(context, ThemeDetailStyle2Activity::class.java)
            .putExtra("key_item", item.pageItem.toItem())
            .putExtra("key_source", source)
}

/*
 * Shares a sticker as plain text through the system chooser: its title and its thumbnail address
 * on separate lines. A null item shares empty text.
 */
package com.bralerix.ui.detail

import android.app.Activity
import android.content.Intent
import stickerdetail.StickerItem

object StickerShareHelper {
    fun shareSticker(activity: Activity, item: StickerItem?) {
        val text = listOfNotNull(item?.title, item?.thumbUrl).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, item?.title))
    }
}

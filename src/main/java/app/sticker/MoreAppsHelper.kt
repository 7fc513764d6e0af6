/*
 * Opens the partner web page screen, titled with the more-apps string, at the address
 * ContentApi.url builds for moreapps/index.html.
 */
package app.sticker

import android.content.Context
import com.bralerix.ui.PartnerWebPageActivity
import com.ikeyboard.theme.love.heart.neon.R
import repository.ContentApi

object MoreAppsHelper {
    fun open(context: Context) {
        val title = context.getString(R.string.sticker_more_apps)
        context.startActivity(PartnerWebPageActivity.createIntent(context, title, ContentApi.url("moreapps/index.html")))
    }
}

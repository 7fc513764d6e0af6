/*
 * Handles WebView download requests by handing the URL to another app through ACTION_VIEW.
 */
package tl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

class DownloadHandler(private val activity: Activity) : DownloadListener {

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // Only the URL is used; startActivity throws ActivityNotFoundException when no app handles
        // it.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/*
 * A tappable text span that opens the privacy policy page on the content server in an activity
 * that handles viewing it.
 */
package privacy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import repository.ContentApi

class PrivacyPolicySpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ContentApi.url("privacy/policy.html"))))
    }
}

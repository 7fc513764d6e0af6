// Stand-in for Google's User Messaging Platform SDK (not on Maven Central): its privacy options
// form is a plain dialog that reports its dismissal.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog

object UserMessagingPlatform {

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: OnConsentFormDismissedListener) {
        AlertDialog.Builder(activity)
            .setTitle("Privacy options")
            .setMessage("No consent is collected in this build.")
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { listener.onConsentFormDismissed(null) }
            .show()
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: String?)
    }
}

/*
 * One Robolectric test: downloading a missing pack ends with a snackbar on ThemeDownloadActivity
 * showing the download-failed text. download() builds the activity with name, URL and package
 * extras. It then runs the PackThemeDownloadService that the activity started, because Robolectric
 * only records started services.
 */
package com.bralerix.ui.themes.download

import android.content.Intent
import android.widget.TextView
import com.bralerix.service.PackThemeDownloadService
import com.google.android.material.R as MaterialR
import com.ikeyboard.theme.love.heart.neon.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class ThemeDownloadActivityTest {

    private fun download(url: String): ThemeDownloadActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ThemeDownloadActivity::class.java)
            .putExtra("name", "Ocean").putExtra("url", url).putExtra("package_name", "com.ikeyboard.theme.ocean")
        val activity = Robolectric.buildActivity(ThemeDownloadActivity::class.java, intent).setup().get()
        // startCommand runs the service's start path for the recorded intent, which makes the
        // download attempt.
        Robolectric.buildService(PackThemeDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        return activity
    }

    @Test
    fun failureShowsTheSnackbarOverThePage() {
        val server = startContentServer()
        // The finally block stops the server even when the wait or the assertion fails.
        try {
            val activity = download(server.url + "theme/pack/missing.zip")
            // The failure is reported asynchronously, so the test polls for the Material snackbar
            // text view.
            waitUntil { activity.findViewById<TextView>(MaterialR.id.snackbar_text) != null }
            assertEquals(
                activity.getString(R.string.download_failed),
                activity.findViewById<TextView>(MaterialR.id.snackbar_text)!!.text.toString()
            )
        } finally {
            server.stop()
        }
    }
}

/*
 * Robolectric tests for the partner web page, opened through createIntent with a title, a URL and
 * a reward time in seconds. Error handling is driven by calling the WebView's client directly with
 * a hand-built request and a host-lookup error. The countdown is advanced by idling the main
 * looper for given seconds. The tests expect the countdown to show whole seconds, end with the
 * finish view and an OK result carrying galvedex_reward_result, and stand still while the exit
 * dialog opened by Back is showing.
 */
package com.bralerix.ui

import android.app.Activity
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import app.sticker.ExitDialogFragment
import com.ikeyboard.theme.love.heart.neon.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

@RunWith(RobolectricTestRunner::class)
class PartnerWebPageActivityTest {

    private val url = "https://example.test/page"
    /**
     * This asset page is what the client loads after a main-frame error.
     */
    private val errorPage = "file:///android_asset/network_error.html"

    /**
     * Returns the controller rather than the activity, so a test can still drive lifecycle events
     * such as window focus.
     */
    private fun open(rewardTime: Int = 0) = Robolectric.buildActivity(
        PartnerWebPageActivity::class.java,
        PartnerWebPageActivity.createIntent(RuntimeEnvironment.getApplication(), "Title", url, rewardTime)
    ).setup()

    private fun idle(seconds: Long) = shadowMainLooper().idleFor(Duration.ofSeconds(seconds))

    /**
     * A minimal WebResourceRequest in which only the URL and the main-frame flag vary between
     * cases.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A fixed host-lookup failure, used for every error the tests report.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    @Test
    fun showsTitleAndLoadsUrl() {
        val binding = open().get().binding
        assertEquals("Title", binding.name.text.toString())
        assertEquals(url, shadowOf(binding.webView).lastLoadedUrl)
    }

    @Test
    fun failedLoadShowsErrorPageButNotForItself() {
        val webView = open().get().binding.webView
        val client = shadowOf(webView).webViewClient
        // An error for the error page itself leaves the last loaded URL unchanged, so the page
        // does not reload itself.
        client.onReceivedError(webView, request(errorPage), error)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // An error for a sub-resource that is not the main frame is also ignored.
        client.onReceivedError(webView, request("https://example.test/logo.png", mainFrame = false), error)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Only a main-frame error for the page URL loads the error page.
        client.onReceivedError(webView, request(url), error)
        assertEquals(errorPage, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun countdownEndsInReward() {
        val activity = open(rewardTime = 3).get()
        val binding = activity.binding
        // Whole seconds left, cut down: the first tick comes after the page's first frames.
        assertEquals("2s", binding.tvCountDown.text.toString())
        // From 2s, one second later the count reads 1s. Two more seconds run it past zero: the
        // count hides, the finish view shows and the reward result is set.
        idle(1)
        assertEquals("1s", binding.tvCountDown.text.toString())
        idle(2)
        assertFalse(binding.tvCountDown.isVisible)
        assertTrue(binding.llGalvedexFinish.isVisible)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("galvedex_reward_result", false))
    }

    @Test
    fun backDuringCountdownShowsExitDialogAndPauses() {
        val controller = open(rewardTime = 3)
        val activity = controller.get()
        // Back during the countdown opens the exit dialog tagged exit. While it is showing, five
        // seconds pass with the count held at 2s and no finish view.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = activity.supportFragmentManager.findFragmentByTag("exit") as ExitDialogFragment
        assertTrue(dialog.isShowing())
        idle(5)
        assertEquals("2s", activity.binding.tvCountDown.text.toString())
        assertFalse(activity.binding.llGalvedexFinish.isVisible)
        dialog.requireView().findViewById<View>(R.id.btn_continue)!!.performClick()
        // On a device the page gets the window focus back when the dialog closes.
        controller.windowFocusChanged(true)
        // After continue and the regained focus, the remaining seconds run out within three
        // seconds.
        idle(3)
        assertTrue(activity.binding.llGalvedexFinish.isVisible)
    }
}

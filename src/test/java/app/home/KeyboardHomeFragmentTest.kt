/*
 * Robolectric tests that attach KeyboardHomeFragment to a fresh activity and poll with waitUntil
 * until its asynchronous page load shows, against the local content server.
 */
package app.home

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.love.heart.neon.R
import config.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import repository.ContentApi
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class KeyboardHomeFragmentTest {

    /**
     * commitNow attaches the fragment to the content view synchronously, so its binding exists on
     * return.
     */
    private fun open(): KeyboardHomeFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return KeyboardHomeFragment().also {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
    }

    @Test
    fun showsOneTabPerServerPageTitledByIt() {
        val server = startContentServer()
        try {
            val fragment = open()
            val tabs = fragment.binding.tabLayout
            // The server has two pages, Hot and New; tabs appear only after the load, hence the
            // wait.
            waitUntil { tabs.tabCount == 2 }
            assertEquals(listOf("Hot", "New"), (0 until 2).map { tabs.getTabAt(it)!!.text })
            fragment.binding.viewPager2.currentItem = 1
            // Moving the pager to page 1 is reflected by getPageIndex.
            assertEquals(1, fragment.getPageIndex())
        } finally {
            server.stop()
        }
    }

    @Test
    fun noPartnerEntrySlotWhileTheEntryIsDisabled() {
        val server = startContentServer()
        try {
            RemoteConfig.values["galvedex_theme_config"] = "0"
            val fragment = open()
            waitUntil { fragment.binding.tabLayout.tabCount == 2 }
            val fm = fragment.parentFragmentManager
            // Hiding and then showing triggers onHiddenChanged both ways; the partner entry icon
            // must stay gone while galvedex_theme_config is 0.
            fm.beginTransaction().hide(fragment).commitNow()
            fm.beginTransaction().show(fragment).commitNow()
            assertEquals(View.GONE, fragment.binding.ivPartnerEntry.visibility)
        } finally {
            RemoteConfig.values["galvedex_theme_config"] = "1"
            server.stop()
        }
    }

    @Test
    fun showsErrorThenLoadsOnRetry() {
        // The base URL points where requests fail, so the first load shows the error; after the
        // server starts, retry must load both tabs and hide error and loading.
        ContentApi.baseUrl = "http://127.0.0.1:9/"
        val fragment = open()
        val status = fragment.binding.categoryStatusView
        waitUntil { status.requireViewById<View>(R.id.status_error).visibility == View.VISIBLE }
        val server = startContentServer()
        try {
            status.requireViewById<View>(R.id.status_retry).performClick()
            waitUntil { fragment.binding.tabLayout.tabCount == 2 }
            assertEquals(View.GONE, status.requireViewById<View>(R.id.status_error).visibility)
            assertEquals(View.GONE, status.requireViewById<View>(R.id.status_loading).visibility)
        } finally {
            server.stop()
        }
    }
}

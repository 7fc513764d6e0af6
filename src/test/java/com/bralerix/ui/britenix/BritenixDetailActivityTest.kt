/*
 * Robolectric tests for the Britenix detail page, opened either from a store tap or directly with
 * res_key and res_type extras, and fed by a local content server. They follow the locked rose text
 * art through keyboard setup, the unlock sheet, download and apply into a tryout. They also check
 * that a new intent loads its item without replaying the last action, and that a failed load
 * offers a retry which shows the grid once a server is up. Each test starts the server when it
 * needs it, and stop shuts it down afterwards if it was started.
 */
package com.bralerix.ui.britenix

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.unlock.sheet.UnlockSheetFragment
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.love.heart.neon.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.ContentApi
import java.time.Duration
import server.ContentServer
import testutil.enableKeyboard
import testutil.startContentServer
import testutil.tapStoreItem
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class BritenixDetailActivityTest {
    /**
     * Nullable so that the error test can start the server only after the first load has failed.
     */
    private var server: ContentServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    private fun intent(key: String, type: Int) =
        Intent(RuntimeEnvironment.getApplication(), BritenixDetailActivity::class.java).putExtra("res_key", key).putExtra("res_type", type)

    private fun open(key: String, type: Int) = Robolectric.buildActivity(BritenixDetailActivity::class.java, intent(key, type)).setup().get()

    @Test
    fun storeTapOpensTheTextArtDetail() {
        server = startContentServer()
        // tapStoreItem(2, 1) must resolve to this page with the rose key and res_type 2.
        val intent = tapStoreItem(2, 1)
        assertEquals(BritenixDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("rose", intent.getStringExtra("res_key"))
        assertEquals(2, intent.getIntExtra("res_type", 0))
    }

    @Test
    fun lockedTextArtUnlocksDownloadsAndApplies() {
        server = startContentServer()
        val page = open("rose", 2)
        val binding = page.binding
        waitUntil { binding.tvResTitle.text == "Rose" }
        // The rose item shows its three entries in a plain linear list, not a grid.
        assertEquals(3, binding.rvResList.adapter!!.itemCount)
        assertTrue(binding.rvResList.layoutManager is LinearLayoutManager && binding.rvResList.layoutManager !is GridLayoutManager)
        assertEquals(View.VISIBLE, binding.btnUnlock.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With the keyboard not yet enabled, the first unlock tap only starts keyboard setup.
        binding.btnUnlock.performClick()
        assertEquals(SetupKeyboardActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        enableKeyboard(page)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Once the keyboard is enabled, unlock opens the unlock sheet. Pending transactions are
        // run so the sheet can be found by its tag.
        binding.btnUnlock.performClick()
        page.supportFragmentManager.executePendingTransactions()
        val sheet = page.supportFragmentManager.findFragmentByTag("UnlockSheetFragment") as UnlockSheetFragment
        // Unlocking in the sheet downloads the item. When it is done, both the sheet's apply
        // button and the page's apply button show.
        sheet.requireView().findViewById<View>(R.id.unlockSheetUnlock)!!.performClick()
        val apply = sheet.requireView().findViewById<View>(R.id.unlockSheetApply)!!
        waitUntil { apply.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, binding.btnApply.visibility)
        // Apply from the sheet starts the tryout with type 17 and group key flower, and finishes
        // the page.
        apply.performClick()
        val tryout = shadowOf(page).nextStartedActivity
        assertEquals(17, tryout.getIntExtra(TryoutKeyboardActivity.EXTRA_TYPE, 0))
        assertEquals("flower", tryout.getStringExtra("extra_britenix_group_key"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun newIntentLoadsItsItemWithoutReplayingTheLastAction() {
        server = startContentServer()
        val controller = Robolectric.buildActivity(BritenixDetailActivity::class.java, intent("rose", 2)).setup()
        val page = controller.get()
        waitUntil { page.binding.tvResTitle.text == "Rose" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // This tap starts setup for rose. After newIntent loads heart, nothing else is started, so
        // the earlier action is not replayed for the new item.
        page.binding.btnUnlock.performClick()
        assertEquals(SetupKeyboardActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        controller.newIntent(intent("heart", 1))
        waitUntil { page.binding.tvResTitle.text == "Heart" }
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    @Test
    fun errorShowsRetryThatLoadsTheGrid() {
        // No server answers at this address in the test, so the first load fails into the error
        // status.
        ContentApi.baseUrl = "http://127.0.0.1:9/"
        val page = open("heart", 1)
        val status = page.binding.viewDetailStatus
        waitUntil { status.findViewById<View>(R.id.status_error)!!.visibility == View.VISIBLE }
        // While the error shows, the content layout is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.binding.flContentLayout.visibility)
        // The server is started only after the failure, before the retry tap.
        server = startContentServer()
        status.findViewById<View>(R.id.status_retry)!!.performClick()
        waitUntil { page.binding.tvResTitle.text == "Heart" }
        // After the retry the error view is gone, and the heart item (type 1) shows as a grid with
        // Download.
        assertEquals(View.GONE, status.findViewById<View>(R.id.status_error)!!.visibility)
        assertEquals(View.VISIBLE, page.binding.flContentLayout.visibility)
        assertTrue(page.binding.rvResList.layoutManager is GridLayoutManager)
        assertEquals(View.VISIBLE, page.binding.btnDownload.visibility)
    }
}

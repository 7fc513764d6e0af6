/*
 * Robolectric tests for the sticker pack detail page. Each test opens the page from
 * tapStoreItem(1, row) against a content server that is started per test instance and stopped
 * after the test. open waits until the action container is visible, so the pack has loaded before
 * any tap. Row 0 is a pack with no unlock step, row 1 a locked pack unlocked through UnlockDialog,
 * and row 2 a pack whose download or fetch is made to fail by stopping the server.
 */
package com.bralerix.ui.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.love.heart.neon.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import testutil.enableKeyboard
import testutil.startContentServer
import testutil.tapStoreItem
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class StickerDetailActivityTest {
    private val server: ContentServer = startContentServer()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    private fun open(row: Int): StickerDetailActivity {
        val intent = tapStoreItem(1, row)
        assertEquals(StickerDetailActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup().get()
        waitUntil { activity.binding.actionContainer.visibility == View.VISIBLE }
        return activity
    }

    /**
     * Waits until the dialog fragment with this tag has a showing dialog, then returns its
     * btnDialogAction button.
     */
    private fun StickerDetailActivity.dialogButton(tag: String): Button {
        waitUntil { (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.findViewById<Button>(R.id.btnDialogAction)!!
    }

    /**
     * Registers a local receiver for action_close_download_activity before the click and idles the
     * main looper so posted work runs. It then checks that a tryout started with type 11 and page
     * sticker_store, that the broadcast arrived and that the page is finishing.
     */
    private fun StickerDetailActivity.applyStartsTryout(click: () -> Unit) {
        var closed = false
        LocalBroadcastManager.getInstance(this).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                closed = true
            }
        }, IntentFilter("action_close_download_activity"))
        click()
        shadowOf(Looper.getMainLooper()).idle()
        val tryout = shadowOf(this).nextStartedActivity
        assertEquals(TryoutKeyboardActivity::class.java.name, tryout.component!!.className)
        assertEquals(11, tryout.getIntExtra("key_tryout_type", 0))
        assertEquals("sticker_store", tryout.getStringExtra("page_name"))
        assertTrue(closed && isFinishing)
    }

    @Test
    fun showsThePackWithItsStickersAndSharesAndCloses() {
        val activity = open(0)
        assertEquals("Cute Cats", activity.binding.tvTitle.text.toString())
        // Rows appear only after layout, so the test waits for the pack's three stickers.
        waitUntil { activity.binding.rvList.childCount == 3 }
        assertEquals(View.VISIBLE, activity.binding.tvDownload.visibility)
        assertEquals(View.GONE, activity.binding.tvUnlock.visibility)
        activity.binding.ivShare.performClick()
        // Share starts a chooser. The actual share intent sits under EXTRA_INTENT, and its text
        // begins with the pack title and a newline.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Cute Cats\n"))
        activity.binding.ivClose.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadThenApply() {
        val activity = open(0)
        // Without an enabled keyboard, the download tap only opens keyboard setup, as the last
        // test shows.
        enableKeyboard(activity)
        activity.binding.tvDownload.performClick()
        assertEquals(View.VISIBLE, activity.binding.pbDownloadPercent.visibility)
        waitUntil { activity.binding.tvApply.visibility == View.VISIBLE }
        // A finished download leaves the pack zip under filesDir/stickers and the progress bar at
        // 100.
        assertTrue(File(activity.filesDir, "stickers/cute_cats.zip").length() > 0)
        assertEquals(100, activity.binding.pbDownloadPercent.progress)
        activity.applyStartsTryout { activity.binding.tvApply.performClick() }
    }

    @Test
    fun rewardAdUnlocksDownloadsAndAppliesFromTheDialog() {
        val activity = open(1)
        enableKeyboard(activity)
        assertEquals(View.VISIBLE, activity.binding.tvUnlock.visibility)
        activity.binding.tvUnlock.performClick()
        // The dialog button first unlocks the pack and starts its download. When the download is
        // done, the same dialog's button reads the apply title and applies.
        activity.dialogButton("UnlockDialog").performClick()
        waitUntil { activity.binding.tvApply.visibility == View.VISIBLE }
        assertTrue(File(activity.filesDir, "stickers/love_notes.zip").isFile)
        val apply = activity.dialogButton("UnlockDialog")
        assertEquals(context.getString(R.string.action_apply_title), apply.text.toString())
        activity.applyStartsTryout { apply.performClick() }
    }

    @Test
    fun failedDownloadClosesTheDialogAndOffersDownload() {
        val activity = open(2)
        enableKeyboard(activity)
        // Stopping the server after the pack has loaded makes the download fail, not the pack
        // fetch.
        server.stop()
        // With no frame due, the tap's layout holds the dialog's transaction back, so the failure
        // reaches the page first.
        ShadowChoreographer.setPaused(true)
        activity.binding.tvDownload.performClick()
        waitUntil { activity.binding.tvDownload.visibility == View.VISIBLE }
        // Idling for one frame delay lets the held-back transaction run, after which no
        // DownloadDialog is left.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
        assertNull(activity.supportFragmentManager.findFragmentByTag("DownloadDialog"))
    }

    @Test
    fun failedPackFetchShowsTheNetworkToast() {
        val intent = tapStoreItem(1, 2)
        // The tap yields its intent while the server is still up. Stopping the server before the
        // page is built makes the pack fetch fail with the network toast.
        server.stop()
        Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.connection_error_network) }
    }

    @Test
    fun actionsOpenKeyboardSetupUntilTheKeyboardIsPickedAndBackFinishes() {
        val activity = open(0)
        // Without the keyboard enabled, Download opens keyboard setup and stays visible. Back then
        // finishes the page.
        activity.binding.tvDownload.performClick()
        assertEquals(SetupKeyboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, activity.binding.tvDownload.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}

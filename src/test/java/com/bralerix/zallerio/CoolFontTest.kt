/*
 * Tests the cool font screens against a local content server: the store entry, the detail page
 * with its letter preview, unlock and apply, persistence, and the single letter page. Fonts are
 * fetched through CoolFontRepository by key ("cursive", "bubble" and "gothic"), and the resulting
 * resource is passed into ZalleRioDetailActivity or ZalleRioLetterActivity by intent. Both pages
 * read their state from the shared ZalleRioManager, so applying a font in one place changes what
 * the next page shows. Closing between screens goes through local broadcasts, which are delivered
 * only after the main looper is idled.
 */
package com.bralerix.zallerio

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.bralerix.zallerio.model.ZalleRioResouce
import coolfontcore.ZalleRioManager
import font.CoolFontFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preview.PreviewLetterItem
import preview.PreviewTextItem
import repository.CoolFontRepository
import server.ContentServer
import testutil.startContentServer
import testutil.tapStoreItem
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class CoolFontTest {
    private val server: ContentServer = startContentServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * Blocks on the suspending fetch so that tests can hand the resource straight to an intent.
     */
    private fun font(key: String) = runBlocking { CoolFontRepository.fetchFont(key) }

    /**
     * Waits for the preview items, because they are filled after the font loads and the status
     * lookup below depends on them.
     */
    private fun detail(font: ZalleRioResouce) =
        Robolectric.buildActivity(ZalleRioDetailActivity::class.java, ZalleRioDetailActivity.createIntent(app, font, "test")).setup().get()
            .also { waitUntil { it.previewAdapter.items.isNotEmpty() } }

    /**
     * The preview test reads item 0 as sample text and items 1 to 26 as the letters A to Z, so
     * position 27 is the row after the alphabet, which holds the status label.
     */
    private fun ZalleRioDetailActivity.statusView() = binding.recyclerList.run {
        waitUntil { findViewHolderForAdapterPosition(27) != null }
        findViewHolderForAdapterPosition(27)!!.itemView as TextView
    }

    @Test
    fun storeTapOpensTheFontDetail() {
        // The first item of the first store row is expected to be the "cursive" font, passed under
        // "key_resource".
        val intent = tapStoreItem(0, 0)
        assertEquals(ZalleRioDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("cursive", intent.getParcelableExtra<ZalleRioResouce>("key_resource")!!.key)
    }

    @Test
    fun previewShowsTheFontsLetters() {
        val page = detail(font("bubble"))
        assertEquals("Ⓑⓤⓑⓑⓛⓔ", page.binding.tvZalleRioTitle.text.toString())
        val items = page.previewAdapter.items
        assertEquals("Ⓗⓔⓛⓛⓞ Ⓦⓞⓡⓛⓓ", (items[0] as PreviewTextItem).text.toString())
        assertEquals(listOf("Ⓐⓐ", "Ⓑⓑ", "Ⓩⓩ"), listOf(1, 2, 26).map { (items[it] as PreviewLetterItem).letter.toString() })
        assertEquals("Ⓣⓐⓟ ⓗⓔⓡⓔ ⓣⓞ ⓣⓡⓨ ⓣⓗⓔ ⓕⓞⓝⓣ", page.binding.editInput.hint.toString())
        page.binding.editInput.performClick()
        // Tapping the input does not type in place; it opens the tryout keyboard activity.
        assertEquals(TryoutKeyboardActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun unlockThenApplyMakesTheFontCurrent() {
        var closed = 0
        // Counts close broadcasts so the test can check that applying sends exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                closed++
            }
        }, IntentFilter("action_close_download_activity"))
        val page = detail(font("gothic"))
        assertEquals("Unlock", page.statusView().text.toString())
        page.statusView().performClick()
        // The unlock finishes asynchronously, so the test waits for the label to change before
        // checking that the manager lists the font as added.
        waitUntil { page.statusView().text.toString() == "Apply" }
        assertTrue(ZalleRioManager.getInstance().isAdded(page.viewModel.resource!!))
        page.statusView().performClick()
        assertEquals("gothic", ZalleRioManager.getInstance().current!!.key)
        // Local broadcasts are posted to the main looper, so the count is only updated after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)
        assertTrue(page.isFinishing)
        val tryout = shadowOf(page).nextStartedActivity
        // The tryout activity is started with type 10 in EXTRA_TYPE; 0 is only the default for a
        // missing extra.
        assertEquals(10, tryout.getIntExtra(TryoutKeyboardActivity.EXTRA_TYPE, 0))
    }

    @Test
    fun appliedFontIsKeptForANewStart() {
        CoolFontFormatter.getInstance().apply(app, font("cursive"))
        // Builds a second manager through its non-public constructor, so `current` must come from
        // persisted state and not from the live instance.
        val restarted = ZalleRioManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        assertEquals("𝓒𝓾𝓻𝓼𝓲𝓿𝓮", restarted.current!!.mPreview)
    }

    @Test
    fun detailClosesOnTheLetterPagesBroadcast() {
        val page = detail(font("cursive"))
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("finish_cool_font_detail_action"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    /**
     * Opens the letter page with a font resource and the letter to show, under the same extra keys
     * the detail page uses.
     */
    private fun letter(font: ZalleRioResouce?) = Robolectric.buildActivity(
        ZalleRioLetterActivity::class.java,
        Intent(app, ZalleRioLetterActivity::class.java).putExtra("key_resource", font).putExtra("key_letter", "Ⓐⓐ"),
    ).setup().get()

    private fun ZalleRioLetterActivity.action() = binding.tvAction.text.toString()

    @Test
    fun letterButtonFollowsTheFontsState() {
        val cursive = font("cursive")
        ZalleRioManager.getInstance().apply(app, cursive)
        // The button label follows the font state: "Apply" for an added font, "Unlock" for a
        // locked one, and "Download" for one that is neither.
        assertEquals("Apply all letters", letter(cursive).action())
        assertEquals("Unlock all letters", letter(font("gothic")).action())
        val page = letter(font("bubble"))
        assertEquals("Ⓐⓐ", page.binding.tvZalleRioLetter.text.toString())
        assertEquals("Download all letters", page.action())
        page.binding.tvAction.performClick()
        // Right after the click the label shows "Downloading" until the download completes and it
        // turns to "Apply".
        assertEquals("Downloading", page.action())
        waitUntil { page.action() == "Apply all letters" }
        page.binding.tvAction.performClick()
        assertEquals("bubble", ZalleRioManager.getInstance().current!!.key)
        assertTrue(page.isFinishing)
        assertEquals(10, shadowOf(page).nextStartedActivity.getIntExtra(TryoutKeyboardActivity.EXTRA_TYPE, 0))
        // With no font resource the letter page finishes at once.
        assertTrue(letter(null).isFinishing)
    }
}

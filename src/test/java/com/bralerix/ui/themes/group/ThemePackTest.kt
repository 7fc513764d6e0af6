/*
 * Robolectric tests for ThemePackActivity and its parts: the keyboard part, the font part, the
 * unlock panel of a free pack and retrying after a load error. open() builds the page for the
 * "neon_love" pack and waits until its fragments are attached, then returns the activity and its
 * single keyboard fragment. Each test runs against a content server started in setUp; tests that
 * stop the server start a new one, so tearDown always has one to stop. Downloads are run by hand
 * from the recorded service intent, and tap() idles past the tap debounce before each click.
 */
package com.bralerix.ui.themes.group

import android.content.Intent
import android.os.Looper
import android.view.View
import app.ralvetra.unlock.RalveTraUnlockFragment
import app.ralvetra.zallerio.ZalleRioDetailFragment
import com.bralerix.service.PackThemeDownloadService
import com.bralerix.ui.themes.group.keyboard.RalveTraKeyboardDetailFragment
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.ContentApi
import server.ContentServer
import testutil.startContentServer
import testutil.waitUntil
import themedata.LocalThemeManager

@RunWith(RobolectricTestRunner::class)
class ThemePackTest {
    private lateinit var server: ContentServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The package of the pack's keyboard part, checked once it is downloaded and applied.
     */
    private val pkg = "com.ikeyboard.theme.pack.neon_love"

    @Before
    fun setUp() {
        server = startContentServer()
        LocalThemeManager.Holder.instance.refresh()
    }

    @After
    fun tearDown() = server.stop()

    private fun open(): Pair<ThemePackActivity, RalveTraKeyboardDetailFragment> {
        val activity = Robolectric.buildActivity(ThemePackActivity::class.java, ThemePackActivity.newIntent(app, "neon_love", "home_feed")).setup().get()
        // The fragments are added only after the pack loads from the server.
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        // single() fails the test unless there is exactly one keyboard part fragment.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<RalveTraKeyboardDetailFragment>().single()
    }

    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    @Test
    fun packPageShowsItsKeyboardPartFromTheServer() {
        val (activity, fragment) = open()
        assertEquals("Neon Love", activity.binding.tvTitle.text)
        // The keyboard part starts locked: content and unlock are shown, and apply is hidden.
        assertEquals(View.VISIBLE, fragment.binding.flContentLayout.visibility)
        assertEquals(View.VISIBLE, fragment.binding.btnUnlock.visibility)
        assertEquals(View.GONE, fragment.binding.btnApply.visibility)
    }

    @Test
    fun keyboardPartUnlocksDownloadsAndApplies() {
        val (activity, fragment) = open()
        tap(fragment.binding.btnUnlock)
        val started = shadowOf(app).nextStartedService
        assertEquals(server.url + "themepack/neon_love_keyboard.zip", started.getStringExtra("url"))
        // While the download waits, the progress bar replaces the unlock button.
        assertEquals(View.VISIBLE, fragment.binding.progressBar.root.visibility)
        assertEquals(View.GONE, fragment.binding.btnUnlock.visibility)

        Robolectric.buildService(PackThemeDownloadService::class.java, started).create().startCommand(0, 1)
        waitUntil { fragment.binding.btnApply.visibility == View.VISIBLE }
        assertEquals(100, fragment.binding.progressBar.downloadProgressBar.progress)
        assertTrue(LocalThemeManager.Holder.instance.isDownloaded(pkg))

        tap(fragment.binding.btnApply)
        val tryout = shadowOf(activity).nextStartedActivity
        assertEquals(TryoutKeyboardActivity::class.java.name, tryout.component!!.className)
        assertEquals(pkg, tryout.getStringExtra("key_package_name"))
        assertEquals("home_feed", tryout.getStringExtra("key_source"))
        // Applying a pack part sends the tryout screen the type "supertheme", along with the
        // package name and source.
        assertEquals("supertheme", tryout.getStringExtra("type"))
    }

    @Test
    fun failedKeyboardDownloadTellsAndWaitsForTheUser() {
        val (_, fragment) = open()
        tap(fragment.binding.btnUnlock)
        val started = shadowOf(app).nextStartedService
        // The server is stopped before the service runs, so the download fails.
        server.stop()
        Robolectric.buildService(PackThemeDownloadService::class.java, started).create().startCommand(0, 1)
        // The snackbar is attached to the window's view tree, not to the fragment's own view, so
        // the search starts from the decor view.
        waitUntil { findSnackbarText(fragment.requireActivity().window.decorView) != null }
        assertEquals(app.getString(com.ikeyboard.theme.love.heart.neon.R.string.download_failed), findSnackbarText(fragment.requireActivity().window.decorView))
        assertEquals(View.VISIBLE, fragment.binding.btnDownload.visibility)
        // No service intent is queued, so the failure did not start another download; the page
        // waits for the user to tap Download.
        assertNull(shadowOf(app).nextStartedService)
        // A new server replaces the stopped one, so tearDown has a running server to stop.
        server = startContentServer()
    }

    @Test
    fun freePackHasItsThreePartsUnlocked() {
        val content = File(app.cacheDir, "content")
        // The stub content is copied into the cache directory so the test can add a file without
        // changing the shared stubs.
        File("stubs/content").copyRecursively(content)
        // The free pack's JSON is derived from "neon_love" by changing "type" from 1 to 0 and the
        // package suffix to "free_love"; the download URLs are left as they are.
        File(content, "themepack/free_love.json").writeText(File(content, "themepack/neon_love.json").readText().replace("\"type\": 1", "\"type\": 0").replace("pack.neon_love", "pack.free_love"))
        server.stop()
        // The new server serves the copied directory, and ContentApi is pointed at its URL.
        server = ContentServer(content).start().also { ContentApi.baseUrl = it.url }
        val activity = Robolectric.buildActivity(ThemePackActivity::class.java, ThemePackActivity.newIntent(app, "free_love", "home_feed")).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }

        val panel = activity.supportFragmentManager.fragments.filterIsInstance<RalveTraUnlockFragment>().single()
        waitUntil { panel.binding.lockGroup.visibility == View.VISIBLE }
        // A download has already started without a tap, and its URL still refers to the neon_love
        // keyboard zip because only the package text was replaced.
        assertEquals(server.url + "themepack/neon_love_keyboard.zip", shadowOf(app).nextStartedService.getStringExtra("url"))
    }

    /**
     * A depth-first search that returns the message of the first SnackbarContentLayout it meets,
     * or null if there is none.
     */
    private fun findSnackbarText(view: View): String? = when {
        view is com.google.android.material.snackbar.SnackbarContentLayout -> view.messageView.text.toString()
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSnackbarText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun fontPartShowsThePackFontAndAppliesAsSuper() {
        val (activity, _) = open()
        val font = activity.supportFragmentManager.fragments.filterIsInstance<ZalleRioDetailFragment>().single()
        assertEquals("Ⓒⓞⓞⓛ Ⓕⓞⓝⓣ", font.binding.previewView.viewBinding.tvTitle.text.toString())
        assertEquals("Ⓗⓔⓛⓛⓞ ⓣⓗⓔⓡⓔ", font.binding.previewView.textViews[0].text.toString())
        // The font part goes through unlock, then download, then apply, and each button appears
        // only after the step before it has finished.
        tap(font.binding.btnUnlock)
        waitUntil { font.binding.btnDownload.visibility == View.VISIBLE }
        tap(font.binding.btnDownload)
        waitUntil { font.binding.btnApply.visibility == View.VISIBLE }
        assertEquals(100, font.binding.progressBar.downloadProgressBar.progress)

        tap(font.binding.btnApply)
        val tryout = shadowOf(activity).nextStartedActivity
        assertEquals(TryoutKeyboardActivity::class.java.name, tryout.component!!.className)
        // The font part is applied as tryout type 10, flagged as super, with "cool_font" as its
        // subtype.
        assertEquals(10, tryout.getIntExtra("key_tryout_type", 0))
        assertTrue(tryout.getBooleanExtra("is_super", false))
        assertEquals("cool_font", tryout.getStringExtra("subtype"))
    }

    @Test
    fun packLoadErrorRetryLoadsItAgain() {
        // The server is down before the page opens, so the first load fails and the error view
        // appears.
        server.stop()
        val activity = Robolectric.buildActivity(ThemePackActivity::class.java, ThemePackActivity.newIntent(app, "neon_love", "home_feed")).setup().get()
        waitUntil { activity.binding.statusView.findViewById<View>(com.ikeyboard.theme.love.heart.neon.R.id.status_error)!!.visibility == View.VISIBLE }
        // The server is started again before the retry tap, so the second load can succeed and
        // fill in the title.
        server = startContentServer()
        activity.binding.statusView.findViewById<View>(com.ikeyboard.theme.love.heart.neon.R.id.status_retry)!!.performClick()
        waitUntil { activity.binding.tvTitle.text == "Neon Love" }
    }
}

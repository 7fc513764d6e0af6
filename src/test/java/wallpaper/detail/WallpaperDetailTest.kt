/*
 * Robolectric tests of the wallpaper detail screen. Each test opens WallpaperDetailNewActivity
 * with a Wallpaper whose images point at a local content server, then waits on the page fragment's
 * views and clicks its set-up and unlock controls. It checks the shadow WallpaperManager, the
 * started activities, MyWallpaperStore and WallpaperUnlockStore. A server is started for each test
 * instance and stopped after each test.
 */
package wallpaper.detail

import android.app.WallpaperManager
import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import app.wallpaper.management.MyWallpaperStore
import com.bralerix.data.model.wallpaper.State
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.ui.detail.UnlockWallpaperDialog
import com.bralerix.ui.result.WallpaperResultActivity
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import java.io.File
import kotlin.concurrent.thread
import kotlin.io.path.createTempDirectory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import store.WallpaperUnlockStore
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class WallpaperDetailTest {
    /**
     * This is a var because failedDownloadShowsErrorAndRetryLoads swaps in a server over an empty
     * folder. startContentServer also points ContentApi.baseUrl at the stubs/content server.
     */
    private var server: ContentServer = startContentServer()

    @After
    fun stop() = server.stop()

    /**
     * The key doubles as the second field. For image "wallpaper_4" on a server at U, the thumbnail
     * is U + "img/wallpaper_4_thumb.png" and the full image is U + "img/wallpaper_4.png", so the
     * URLs follow whichever server is current at call time.
     */
    private fun wallpaper(key: String, image: String, unlockedType: Int) =
        Wallpaper(key, key, "", server.url + "img/${image}_thumb.png", Wallpaper.Content(server.url + "img/$image.png"), State(unlockedType))

    /**
     * setup() runs the activity through create, start and resume, with the wallpaper and the page
     * name passed as extras.
     */
    private fun open(wallpaper: Wallpaper) = Robolectric.buildActivity(
        WallpaperDetailNewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WallpaperDetailNewActivity::class.java)
            .putExtra("extra_preview_wallpaper", wallpaper).putExtra("page_name", "wallpaper_hot"),
    ).setup()

    /**
     * Casts the fragment in detailContainer and throws if another fragment or none is there.
     */
    private val WallpaperDetailNewActivity.page
        get() = supportFragmentManager.findFragmentById(R.id.detailContainer) as WallpaperDetailFragment

    @Test
    fun setAsPutsTheWallpaperOnTheLockScreenThenOpensTheResult() {
        val controller = open(wallpaper("nature_1", "wallpaper_4", State.UNLOCKED))
        val activity = controller.get()
        waitUntil { activity.page.binding.ivSetup.isVisible }
        assertFalse(activity.page.binding.ivUnlock.isVisible)
        activity.page.binding.ivSetup.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("set_as")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("set_as")!!.requireView()
            .requireViewById<View>(R.id.tvLockScreen).performClick()
        // Choosing the lock screen must set only the FLAG_LOCK bitmap, and the bitmaps are read
        // only after the set-as dialog is gone.
        val wallpapers = shadowOf(WallpaperManager.getInstance(activity))
        waitUntil { activity.supportFragmentManager.findFragmentByTag("set_as") == null }
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))

        // The result screen is expected only after a pause and resume cycle, and by then the
        // detail activity is finishing.
        controller.pause().resume()
        assertEquals(WallpaperResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rebuiltPageOpensOneSetAsDialog() {
        val activity = open(wallpaper("nature_1", "wallpaper_4", State.UNLOCKED)).get()
        val page = activity.page
        val fm = activity.supportFragmentManager
        waitUntil { page.binding.ivSetup.isVisible }
        // Detach and attach destroy and recreate the page's view. One click afterwards must add
        // exactly one set-as dialog, so a second handler would count as two.
        fm.beginTransaction().detach(page).commitNow()
        fm.beginTransaction().attach(page).commitNow()
        waitUntil { page.binding.ivSetup.isVisible }
        page.binding.ivSetup.performClick()
        waitUntil { fm.findFragmentByTag("set_as")?.view != null }
        assertEquals(1, fm.fragments.count { it.tag == "set_as" })
    }

    @Test
    fun setAsUsesTheDownloadedPictureWhenItCantBeFetchedAgain() {
        val activity = open(wallpaper("nature_1", "wallpaper_4", State.UNLOCKED)).get()
        waitUntil { activity.page.binding.ivSetup.isVisible }
        // With the server gone and Glide's memory and disk caches emptied, the picture cannot be
        // fetched again. clearDiskCache must run off the main thread, and join waits for it to
        // finish.
        server.stop()
        Glide.get(activity).clearMemory()
        thread { Glide.get(activity).clearDiskCache() }.join()
        activity.page.binding.ivSetup.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("set_as")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("set_as")!!.requireView()
            .requireViewById<View>(R.id.tvHomeScreen).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("set_as") == null }
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        // Setting the wallpaper also records its key once in MyWallpaperStore.
        assertEquals(listOf("nature_1"), MyWallpaperStore.all().map { it.getKey() })
    }

    @Test
    fun unlockSheetUnlocksByRewardAdAndTheWallpaperStaysUnlocked() {
        val locked = wallpaper("hot_2", "wallpaper_2", State.LOCKED)
        val activity = open(locked).get()
        val page = activity.page
        waitUntil { page.binding.ivUnlock.isVisible }
        page.binding.ivUnlock.performClick()
        // The sheet is read without waiting, so the click must already have added it; the cast
        // fails otherwise.
        val sheet = activity.supportFragmentManager.findFragmentByTag("unlock") as UnlockWallpaperDialog
        sheet.binding.llUnlock.performClick()
        waitUntil { page.binding.ivSetup.isVisible }
        assertFalse(page.binding.ivUnlock.isVisible)
        assertTrue(WallpaperUnlockStore.isUnlocked(locked))
        // After the reward, the sheet's first step shows the apply label.
        assertEquals(activity.getString(R.string.apply), sheet.binding.step1.text)

        // A second press on the same sheet now applies: it removes the unlock sheet and opens the
        // set-as dialog.
        sheet.binding.llUnlock.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("set_as") != null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("unlock"))

        // A fresh activity with the same key, still marked LOCKED, is expected to open unlocked
        // through WallpaperUnlockStore.
        val again = open(wallpaper("hot_2", "wallpaper_2", State.LOCKED)).get()
        waitUntil { again.page.binding.ivSetup.isVisible }
        assertFalse(again.page.binding.ivUnlock.isVisible)
    }

    @Test
    fun failedDownloadShowsErrorAndRetryLoads() {
        server.stop()
        val root = createTempDirectory().toFile()
        // An empty folder serves no images, so the load fails. The wallpaper is built after this
        // line, so its URLs name the new server; ContentApi.baseUrl is not repointed.
        server = ContentServer(root).start()
        val activity = open(wallpaper("nature_2", "wallpaper_5", State.UNLOCKED)).get()
        val status = activity.page.binding.statusView
        waitUntil { status.requireViewById<View>(R.id.status_error).isVisible }
        assertFalse(activity.page.binding.ivSetup.isVisible)
        // Copying the images in lets the retry's request succeed.
        File("stubs/content/img").copyRecursively(File(root, "img"))
        status.requireViewById<View>(R.id.status_retry).performClick()
        waitUntil { activity.page.binding.ivSetup.isVisible }
        assertFalse(status.requireViewById<View>(R.id.status_error).isVisible)
    }
}

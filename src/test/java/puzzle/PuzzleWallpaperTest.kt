/*
 * Drives the puzzle wallpaper flow with Robolectric against a local content server: listing
 * templates, filling layers from picked photos, cropping, saving, unlocking a locked template and
 * setting the result as the wallpaper. maker opens PuzzleWallpaperActivity with an
 * InsStoryTemplate extra, and the tests wait until its layer manager holds the template's layers
 * before they touch anything. tap, press and save send input and then run the main looper, so the
 * work the input posts has happened before the assertions. Activities that the maker starts are
 * not launched; the tests take them from the shadow and hand results back through receiveResult.
 */
package puzzle

import android.app.Activity
import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.databinding.DialogPuzzleWallpaperSetBinding
import app.puzzle.PuzzleWallpaperSetDialog
import com.bralerix.data.model.wallpaper.WallpaperCategory
import com.bralerix.themecreator.crop.ImageCropActivity
import com.bralerix.ui.maker.data.InsStoryTemplate
import com.bralerix.ui.puzzle.create.PuzzleWallpaperActivity
import com.bralerix.ui.puzzle.result.PuzzleWallpaperResultActivity
import imagelayer.ImageLayer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.startContentServer
import testutil.waitUntil
import wallpaper.home.WallpaperCategoryFragment

@RunWith(RobolectricTestRunner::class)
class PuzzleWallpaperTest {
    /**
     * A new server starts with each test instance, and stop shuts it down after each test.
     */
    private val server = startContentServer()

    @After
    fun stop() = server.stop()

    /**
     * The key fills both of the first two template arguments; locked is passed through unchanged.
     */
    private fun maker(key: String, locked: Boolean = false) = Robolectric.buildActivity(
        PuzzleWallpaperActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PuzzleWallpaperActivity::class.java)
            .putExtra("extra_from_story_template", InsStoryTemplate(key, key, null, locked)),
    ).setup().get()

    /**
     * Null until the maker view has a layer manager, which is why the tests poll on it.
     */
    private fun PuzzleWallpaperActivity.layers() = binding.makerView.layerManager?.layers

    /**
     * x and y are fractions of the view's size, so (0.5f, 0.75f) is the middle of the lower half.
     * Only an ACTION_UP is sent, with no ACTION_DOWN before it.
     */
    private fun PuzzleWallpaperActivity.tap(x: Float, y: Float) {
        val view = binding.makerView
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x * view.width, y * view.height, 0))
    }

    private fun DialogFragment.press(button: Int) {
        (dialog as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Save takes single clicks only, and the test clock starts near zero
    private fun PuzzleWallpaperActivity.save() {
        // The main looper clock moves a second ahead before the click, so the click is not taken
        // for a quick repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        binding.tvSave.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun PuzzleWallpaperActivity.saveAndOpenResult(): Intent {
        save()
        // The result screen is started only after the save's work is done, so the test polls
        // before taking the intent.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun templatesAreListedAndATapOpensTheMakerWithItsLayers() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = WallpaperCategoryFragment.newInstance(WallpaperCategory("puzzle_wallpaper", "DIY", "puzzle_wallpaper"))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The server's puzzle category fills the list with two templates.
        waitUntil { page.binding.recyclerView.childCount == 2 }
        page.binding.recyclerView.getChildAt(0).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PuzzleWallpaperActivity::class.java.name, started.component!!.className)

        val maker = Robolectric.buildActivity(PuzzleWallpaperActivity::class.java, started).setup().get()
        // The first template gives three layers, two of which are ImageLayers.
        waitUntil { maker.layers()?.size == 3 }
        assertEquals(2, maker.layers()!!.filterIsInstance<ImageLayer>().size)
    }

    @Test
    fun withoutATemplateThePageFinishes() {
        val activity = Robolectric.buildActivity(PuzzleWallpaperActivity::class.java).setup().get()
        // Without the template extra, the activity finishes during setup.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pickedPhotoFillsTheTappedLayerAndSaveWritesTheFileForTheResult() {
        val maker = maker("puzzle_1")
        waitUntil { maker.layers()?.size == 3 }
        maker.tap(0.5f, 0.75f)
        val pick = shadowOf(maker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File(maker.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Takes the plain started activity off the queue, so the next request read is the crop.
        shadowOf(maker).nextStartedActivity
        val crop = shadowOf(maker).nextStartedActivityForResult
        assertEquals(ImageCropActivity::class.java.name, crop.intent.component!!.className)
        shadowOf(maker).receiveResult(crop.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(maker).nextStartedActivity
        val layers = maker.layers()!!.filterIsInstance<ImageLayer>()
        // The tap in the lower half filled the second image layer; the first one stays empty.
        waitUntil { layers[1].bitmap != null }
        assertEquals(null, layers[0].bitmap)

        val result = maker.saveAndOpenResult()
        assertEquals(PuzzleWallpaperResultActivity::class.java.name, result.component!!.className)
        val uri = result.getParcelableExtra<Uri>("key_make_result_uri")!!
        // The result carries a file URI, and that file must hold data.
        assertTrue(File(uri.path!!).length() > 0)
        assertTrue(maker.isFinishing)
    }

    @Test
    fun theCropPageFramesTheSlotsOwnShape() {
        val maker = maker("puzzle_1")
        waitUntil { maker.layers()?.size == 3 }
        maker.tap(0.5f, 0.25f)
        val pick = shadowOf(maker).nextStartedActivityForResult
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(maker.cacheDir, "photo.png"))))
        shadowOf(maker).nextStartedActivity
        val crop = shadowOf(maker).nextStartedActivityForResult.intent
        val view = maker.binding.makerView
        // The crop viewport ratio must match a slot 0.9 of the view's width by 0.43 of its height,
        // to within 0.01. For a 1000 by 2000 view that is 900 / 860, about 1.05.
        assertEquals(0.9f * view.width / (0.43f * view.height), crop.getFloatExtra("ViewportRatio", 0f), 0.01f)
    }

    @Test
    fun lockedTemplateIsUnlockedByTheRewardAdBeforeSaving() {
        val maker = maker("puzzle_2", locked = true)
        // The locked template puzzle_2 gives four layers.
        waitUntil { maker.layers()?.size == 4 }
        maker.save()
        val unlock = maker.supportFragmentManager.findFragmentByTag("UnlockDialog") as DialogFragment
        // Saving a locked template shows the UnlockDialog and starts nothing yet.
        assertEquals(null, shadowOf(maker).peekNextStartedActivity())
        // Accepting the dialog goes through the reward; the result screen opens once the view
        // model counts as unlocked.
        unlock.press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { shadowOf(maker).peekNextStartedActivity() != null }
        assertTrue(maker.viewModel.isUnlocked)
    }

    @Test
    fun resultSetsTheWallpaperThroughTheSetDialog() {
        // The result screen is built from the intent that a real save of puzzle_1 produced, so it
        // reads the file that save wrote.
        val result = Robolectric.buildActivity(PuzzleWallpaperResultActivity::class.java, maker("puzzle_1").let {
            waitUntil { it.layers()?.size == 3 }
            it.saveAndOpenResult()
        }).setup().get()
        result.binding.tvApply.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = result.supportFragmentManager.findFragmentByTag("puzzle") as PuzzleWallpaperSetDialog
        (dialog.binding as DialogPuzzleWallpaperSetBinding).setAsLockscreenTV.performClick()
        waitUntil { result.isFinishing }
        val manager = shadowOf(WallpaperManager.getInstance(result))
        assertNotNull(manager.getBitmap(WallpaperManager.FLAG_LOCK))
        assertEquals(null, manager.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTemplateThatCannotBeHadMakesSaveFail() {
        // A key the server does not offer still gives a layer manager, but saving then fails with
        // a toast and opens no result.
        val maker = maker("missing")
        waitUntil { maker.layers() != null }
        maker.save()
        assertEquals("The wallpaper could not be saved", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(maker).peekNextStartedActivity())
    }
}

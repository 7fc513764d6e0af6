/*
 * Robolectric tests for the image crop page, opened through ImageCropActivity.createIntent with a
 * file URI of an 800 by 400 PNG written to the cache. Apply crops what the crop view frames, saves
 * it under the cache's crop folder, and returns an OK result whose data is a URI from the app's
 * files provider. Apply before the image has loaded must leave the page open, and a null image
 * finishes the page at once.
 */
package com.bralerix.themecreator

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.bralerix.themecreator.crop.ImageCropActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class ImageCropActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun applyCropsTheFramedPartAndReturnsItsFileUri() {
        val source = File(app.cacheDir, "photo.png")
        source.outputStream().use { Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, ImageCropActivity.createIntent(app, Uri.fromFile(source))).setup().get()
        // crop() returns null until the bitmap is loaded and framed, so waiting on it makes sure
        // the apply below has a real crop to save.
        waitUntil { activity.binding.cropView.crop() != null }

        activity.binding.btnApply.performClick()
        // Saving happens off the click, so the test waits for the page to finish before reading
        // the result.
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val uri = shadowOf(activity).resultIntent.data!!
        assertEquals("com.ikeyboard.theme.love.heart.neon.provider.files", uri.authority)
        // The last path segment of the result URI is the file name inside cacheDir/crop.
        val saved = BitmapFactory.decodeFile(File(app.cacheDir, "crop/" + uri.lastPathSegment).path)
        // the 15/11 viewport is as wide as the view and frames the bitmap's full height
        assertEquals(400, saved.height)
        // With the height at 400, integer math gives a width of 400 * 15 / 11 = 6000 / 11 = 545.
        assertEquals(400 * 15 / 11, saved.width)
    }

    @Test
    fun applyBeforeThePhotoHasLoadedLeavesThePageOpen() {
        val source = File(app.cacheDir, "photo.png")
        source.outputStream().use { Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The page is only created, not started or resumed, so Apply is tapped before the photo is
        // in the crop view.
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, ImageCropActivity.createIntent(app, Uri.fromFile(source))).create().get()

        activity.binding.btnApply.performClick()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun noImageFinishes() {
        // A null image URI makes the page finish during setup.
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, ImageCropActivity.createIntent(app, null)).setup().get()
        assertTrue(activity.isFinishing)
    }
}

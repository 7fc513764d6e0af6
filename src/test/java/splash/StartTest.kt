/*
 * Covers start-up and a few screens near it: SplashActivity going on to MainActivity or to the URI
 * passed as its data extra, navigation held back while the splash is in the background, the push
 * screen's phone frame, the wallpaper detail ad layout, and TaskDispatcher running posted work.
 * splash returns the controller rather than the activity, so tests can drive its lifecycle.
 */
package splash

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.bralerix.data.model.wallpaper.State
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.ui.main.MainActivity
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import wallpaper.detail.WallpaperDetailFragment
import com.bralerix.ui.push.PushActivity
import com.ikeyboard.theme.love.heart.neon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import runner.PendingRunner
import scheduler.DelayedJob
import scheduler.DelayedTask

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun splash(data: String? = null) = Robolectric.buildActivity(
        SplashActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).apply { data?.let { putExtra("data", it) } },
    ).setup()

    @Test
    fun splashGoesOnToTheMainScreenWhenNoAdFills() {
        val activity = splash().get()
        // Running the main looper lets the splash give up on the ad and move on to MainActivity.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splashOpensTheDataIntentInsteadOfHome() {
        // The data extra is a URI string; the splash starts an ACTION_VIEW intent for it instead
        // of MainActivity.
        val activity = splash("keyboard://theme/neon_1").get()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("keyboard://theme/neon_1"), started.data)
    }

    @Test
    fun deferredNavigationRunsWhenTheSplashComesBack() {
        val controller = splash()
        val fragment = controller.get().supportFragmentManager.findFragmentByTag("splash") as SplashFragment
        // The splash is in the background when navigateNext is called, which is what makes that
        // call wait.
        controller.pause().stop()
        // the splash ad's no-fill already forced one navigation while it went to the background
        shadowOf(controller.get()).nextStartedActivity
        // While stopped, navigateNext only sets pendingFinish and starts nothing.
        fragment.navigateNext(false)
        assertTrue(fragment.pendingFinish)
        assertEquals(null, shadowOf(controller.get()).nextStartedActivity)
        controller.restart().resume()
        // After the resume, dispatching id 0 to the fragment runs the navigation that was held
        // back, and MainActivity opens.
        TaskDispatcher(fragment, 0).run()
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "w360dp-h900dp")
    fun pushCapsItsPhoneFrame() {
        val activity = Robolectric.buildActivity(PushActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val params = activity.binding.phoneView.layoutParams as LinearLayout.LayoutParams
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.phone_frame_height), params.height)
        assertEquals(0f, params.weight)
    }

    @Test
    fun postedWorkRunsByItsId() {
        val ran = mutableListOf<Int>()
        // Three kinds of runnable, each with its own id, run in call order, once each.
        TaskDispatcher(DelayedTask { ran += 4 }, 4).run()
        TaskDispatcher(DelayedJob { ran += 5 }, 5).run()
        TaskDispatcher(PendingRunner { ran += 9 }, 9).run()
        assertEquals(listOf(4, 5, 9), ran)
    }

    @Test
    fun wallpaperDetailHidesItsAdLayout() {
        // An unlocked wallpaper with empty strings is enough to open the detail page.
        val wallpaper = Wallpaper("w1", "w1", "", "", Wallpaper.Content(""), State(State.UNLOCKED))
        val activity = Robolectric.buildActivity(
            WallpaperDetailNewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WallpaperDetailNewActivity::class.java).putExtra("extra_preview_wallpaper", wallpaper),
        ).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.detailContainer) as WallpaperDetailFragment
        // After id 3 is dispatched to the detail fragment, its ad layout must be gone.
        TaskDispatcher(page, 3).run()
        assertEquals(View.GONE, page.binding.adLayout.visibility)
    }
}

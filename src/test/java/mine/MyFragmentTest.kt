/*
 * Checks the wallpaper list on MyFragment's page inside MainActivity: wallpapers grouped under
 * type headings, the empty state, delete mode and loading of the built-in picture. Each test adds
 * wallpapers to MyWallpaperStore and then calls reopen, which runs the activity through stop and
 * restart so the page picks up what the store now holds. The my, page and list getters look up the
 * fragments and the RecyclerView again on every call, so they follow views that are re-created.
 */
package mine

import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wallpaper.management.MyWallpaperStore
import app.wallpaper.management.WallpaperManagementFragment
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.ui.main.MainActivity
import com.ikeyboard.theme.love.heart.neon.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MyFragmentTest {
    /**
     * Init blocks and property initializers run in declaration order, so isAgree is committed
     * before the controller below builds MainActivity.
     */
    init {
        @Suppress("DEPRECATION")
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAgree", true).commit()
    }

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh MainActivity.
     */
    private val controller = Robolectric.buildActivity(
        MainActivity::class.java,
        MainActivity.createIntent(RuntimeEnvironment.getApplication(), 3, -1),
    ).setup()
    private val my get() = controller.get().supportFragmentManager.findFragmentByTag("MyFragment") as MyFragment
    private val page get() = my.childFragmentManager.findFragmentById(R.id.myContent) as WallpaperManagementFragment
    private val list get() = page.requireView().requireViewById<RecyclerView>(R.id.recycler_view)
    /**
     * Only children that are themselves TextViews are read, which picks the group headings out
     * from the wallpaper cells.
     */
    private fun texts() = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }

    private fun reopen() {
        controller.pause().stop().restart().start().resume()
    }

    private fun addWallpapers() {
        // Four wallpapers of three types give 7 list items: one heading per type plus the four
        // cells. The internal one is listed under Static, and the headings come in the order
        // Static, Live, Gravity.
        listOf("g2" to "gravity", "s1" to "internal", "g1" to "gravity", "l1" to "live").forEach { (key, type) ->
            MyWallpaperStore.add(Wallpaper(key, type = type))
        }
    }

    @Test
    fun myTabGroupsTheUsersWallpapersAndShowsEmptyState() {
        // The empty view must be showing before anything has been added.
        waitUntil { page.view?.findViewById<View>(R.id.llEmpty)?.visibility == View.VISIBLE }
        addWallpapers()
        reopen()
        waitUntil { list.adapter?.itemCount == 7 }
        assertEquals(View.GONE, page.requireView().requireViewById<View>(R.id.llEmpty).visibility)
        waitUntil { list.childCount > 0 }
        assertEquals(listOf("Static", "Live", "Gravity"), texts())
    }

    @Test
    fun editTurnsDeleteModeOnAndDeleteRemovesTheWallpaper() {
        addWallpapers()
        reopen()
        waitUntil { list.childCount == 7 }
        my.requireView().requireViewById<View>(R.id.tvEdit).performClick()
        waitUntil { deleteButtons().all { it.visibility == View.VISIBLE } }
        deleteButtons().first().performClick()
        // The first delete button belongs to the only Static cell, so its heading goes too: 7
        // items become 5 (two headings and three cells), and the store keeps 3 wallpapers.
        waitUntil { list.adapter?.itemCount == 5 }
        assertEquals(3, MyWallpaperStore.all().size)
        assertEquals(listOf("Live", "Gravity"), texts())
        // A second tap on Edit leaves delete mode and hides every delete button.
        my.requireView().requireViewById<View>(R.id.tvEdit).performClick()
        waitUntil { deleteButtons().none { it.visibility == View.VISIBLE } }
    }

    @Test
    fun myTabListsAWallpaperWhoseKeyHashesHigh() {
        MyWallpaperStore.add(Wallpaper("nature_1", type = "static"))
        reopen()
        // A single static wallpaper gives 2 children: its heading and its cell.
        waitUntil { list.childCount == 2 }
        assertEquals(listOf("Static"), texts())
    }

    @Test
    fun myTabShowsTheBuiltInWallpapersPicture() {
        MyWallpaperStore.add(Wallpaper("classic", type = Wallpaper.TYPE_INTERNAL))
        reopen()
        waitUntil { list.childCount == 2 }
        // Child 1 is the cell of the built-in wallpaper; the test waits until its image view has a
        // drawable.
        waitUntil { list.getChildAt(1).requireViewById<ImageView>(R.id.ivWallpaper).drawable != null }
    }

    /**
     * Headings have no tvDelete view, so findViewById returns null for them and mapNotNull keeps
     * only the buttons in cells.
     */
    private fun deleteButtons() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View?>(R.id.tvDelete) }
}

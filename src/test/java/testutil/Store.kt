/*
 * Drives the sticker store under Robolectric. tapStoreItem hosts StickerStoreFragment in a bare
 * activity, moves its pager to a page, waits for that page's list to lay out rows, clicks one and
 * returns the activity intent the click started. enableKeyboard marks the app's input method as
 * both enabled and default in secure settings.
 */
package testutil

import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.sticker.StickerStoreFragment
import com.ikeyboard.theme.love.heart.neon.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Opens the sticker store, taps the row on the given page and gives back the intent it started
fun tapStoreItem(page: Int, row: Int): Intent {
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val store = StickerStoreFragment().apply { arguments = bundleOf("key_source" to "") }
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, store).commitNow()
    store.binding!!.viewPager2.setCurrentItem(page, false)
    waitUntil { store.childFragmentManager.findFragmentByTag("f$page")?.view != null }
    val list = store.childFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<RecyclerView>(R.id.rvStore)!!
    // getChildAt counts laid-out rows, not adapter positions, so both the item count and the
    // attached children must exceed row.
    waitUntil { list.adapter!!.itemCount > row && list.childCount > row }
    list.getChildAt(row).performClick()
    waitUntil { shadowOf(host).peekNextStartedActivity() != null }
    return shadowOf(host).nextStartedActivity
}

fun enableKeyboard(activity: android.content.Context) {
    val ime = activity.packageName + "/.LatinIME"
    Settings.Secure.putString(activity.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, ime)
    Settings.Secure.putString(activity.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime)
}

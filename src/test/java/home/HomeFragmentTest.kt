package home

import androidx.appcompat.app.AppCompatActivity
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
import splash.TaskDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun feedFillsAndLoadsTheNextPageOnce() {
        val server = startContentServer()
        try {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val fragment = HomeFragment.newInstance("hot")
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val adapter = fragment.refreshIb!!
            val model = fragment.viewModel
            waitUntil { model.batch.value != null }
            assert(adapter.items[1] is ThemeTopItem)
            // Twice at the end of the list: the next page loads once (the list may already have
            // asked for it while the short first page left its end in view)
            TaskDispatcher(fragment, 1).run()
            TaskDispatcher(fragment, 1).run()
            waitUntil { !model.hasMore && !model.isLoadingMore }
            assertEquals(6, adapter.items.count { it is ThemePageItem })
            assertEquals(11, adapter.itemCount)
        } finally {
            server.stop()
        }
    }
}

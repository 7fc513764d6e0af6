package home

import androidx.appcompat.app.AppCompatActivity
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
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
            // The short first page leaves the end of the list in view, which asks for the next one
            waitUntil { !fragment.viewModel.hasMore && !fragment.viewModel.isLoadingMore }
            assert(adapter.items[1] is ThemeTopItem)
            assertEquals(6, adapter.items.count { it is ThemePageItem })
            assertEquals(11, adapter.itemCount)

            fragment.loadMore()
            fragment.loadMore()
            waitUntil { !fragment.viewModel.isLoadingMore }
            assertEquals(11, adapter.itemCount)
        } finally {
            server.stop()
        }
    }
}

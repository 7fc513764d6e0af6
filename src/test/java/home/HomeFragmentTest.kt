package home

import androidx.appcompat.app.AppCompatActivity
import com.bralerix.data.model.LoadingViewItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun feedFillsThenLoadsTheNextPageOnce() {
        val server = startContentServer()
        try {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val fragment = HomeFragment.newInstance("hot")
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val adapter = fragment.refreshIb!!
            waitUntil { adapter.itemCount > 0 }
            assertEquals(9, adapter.itemCount)
            assert(adapter.items[1] is ThemeTopItem)
            assertEquals(4, adapter.items.count { it is ThemePageItem })

            fragment.loadMore()
            fragment.loadMore()
            waitUntil { !fragment.viewModel.isLoadingMore }
            assertEquals(6, adapter.items.count { it is ThemePageItem })
            assertEquals(11, adapter.itemCount)
            assertFalse((adapter.items.last() as LoadingViewItem).isLoading)
            assertFalse(fragment.viewModel.hasMore)
        } finally {
            server.stop()
        }
    }
}

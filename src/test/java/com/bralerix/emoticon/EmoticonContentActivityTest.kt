/*
 * Robolectric tests that reach the emoticon content page through tapStoreItem(4, row) and run it
 * against a local content server, checking which status views show for a filled group, an empty
 * group and a failed connection. Every test goes through open, which starts the server, builds the
 * activity from the tapped item's intent and waits for the idle view to hide. shown then reads
 * five visibilities in a fixed order, so a single list compare covers the page's whole state.
 */
package com.bralerix.emoticon

import android.view.View
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.ikeyboard.theme.love.heart.neon.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.startContentServer
import testutil.tapStoreItem
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class EmoticonContentActivityTest {
    private fun open(row: Int, stopServer: Boolean = false): EmoticonContentActivity {
        val server = startContentServer()
        val intent = tapStoreItem(4, row)
        // When a failure is wanted, the server stops right after the tap, so the tap still yields
        // an intent but the page's own fetch fails. Otherwise the server stays up until the page
        // has settled.
        if (stopServer) server.stop()
        assertEquals(EmoticonContentActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(EmoticonContentActivity::class.java, intent).setup().get()
        // The idle view going GONE marks the end of loading, whether it worked or not, so the
        // asserts see the final state.
        waitUntil { activity.binding.idleView.visibility == View.GONE }
        if (!stopServer) server.stop()
        return activity
    }

    /**
     * The order is completed, error, empty, action, image, and the expected lists in the tests
     * follow it.
     */
    private fun EmoticonContentActivity.shown() = with(binding) {
        listOf(completedView, errorView, emptyView, actionView, ivEmoticon).map { it.visibility }
    }

    @Test
    fun listFillsFromTheServer() {
        val activity = open(0)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), activity.shown())
        assertEquals("Happy", activity.binding.titleView.text.toString())
        // The rows are laid out after the data arrives, so this waits until row 0's group shows
        // its four emoticons.
        waitUntil { activity.binding.rvEmoticons.childCount == 4 }
    }

    @Test
    fun emptyGroupShowsTheEmptyView() {
        val activity = open(1)
        // In an empty group the image is INVISIBLE rather than GONE, and the list gets no adapter
        // at all.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.INVISIBLE), activity.shown())
        assertEquals(null, activity.binding.rvEmoticons.adapter)
    }

    @Test
    fun failedConnectionShowsErrorAndToast() {
        val activity = open(0, stopServer = true)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE), activity.shown())
        assertEquals(activity.getString(R.string.connection_error_network), ShadowToast.getTextOfLatestToast())
    }
}

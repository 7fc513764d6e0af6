/*
 * Tests SubscribeActivity's plan list, purchase outcomes and closing, against a local content
 * server that supplies the plan cards and benefit items. Purchases go through SubscribeBilling,
 * whose static answerPaid flag decides whether a purchase succeeds, and the result lands in the
 * global SubscribeState. Both are process-wide, so reset() sets them back after every test. The
 * fixed screen qualifier gives the lists a known size, so their first children are laid out and
 * can be read.
 */
package com.kk.subscribe.ui

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import com.bralerix.plugin.track.TrackSpec
import com.ikeyboard.theme.love.heart.neon.R
import android.os.Looper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import subscribe.SubscribeBilling
import subscribe.SubscribeState
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SubscribeActivityTest {
    private val server: ContentServer = startContentServer()

    @After
    fun reset() {
        server.stop()
        SubscribeBilling.answerPaid = false
        SubscribeState.subscribed.value = false
    }

    /**
     * Waits until both lists hold three entries, which shows that the server content has been
     * bound.
     */
    private fun open(): SubscribeActivity {
        val intent = SubscribeActivity.createIntent(RuntimeEnvironment.getApplication(), TrackSpec().apply { pageName = "test" })
        return Robolectric.buildActivity(SubscribeActivity::class.java, intent).setup().get().also { activity ->
            waitUntil { activity.binding.cardRecyclerview.adapter?.itemCount == 3 && activity.binding.recyclerItems.adapter?.itemCount == 3 }
        }
    }

    @Test
    fun showsThePlansAndWhatASubscriptionGives() {
        val activity = open()
        // A short idle lets the lists lay out their children so that getChildAt(0) returns a view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val cards = activity.binding.cardRecyclerview
        assertEquals("Weekly", cards.getChildAt(0).findViewById<android.widget.TextView>(R.id.tvSubscribeCardTitle)!!.text.toString())
        val first = activity.binding.recyclerItems.getChildAt(0).findViewById<android.widget.TextView>(R.id.tvSubscribeItemTitle)!!
        assertEquals("No ads", first.text.toString())
        assertEquals(View.VISIBLE, activity.binding.ctaGroup.visibility)
    }

    @Test
    fun purchaseStaysUnpaid() {
        val activity = open()
        // With answerPaid false the purchase fails: a failure toast is shown, no subscription is
        // recorded and the call-to-action group stays visible.
        activity.binding.continueLayout.performClick()
        assertEquals(activity.getString(R.string.subscribe_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(SubscribeState.isSubscribed)
        assertEquals(View.VISIBLE, activity.binding.ctaGroup.visibility)
    }

    @Test
    fun subscriberSeesTheSubscribedState() {
        SubscribeBilling.answerPaid = true
        val activity = open()
        activity.binding.continueLayout.performClick()
        assertEquals(activity.getString(R.string.subscribe_success), ShadowToast.getTextOfLatestToast())
        // A paid purchase shows the success toast and hides the call-to-action group.
        assertEquals(View.GONE, activity.binding.ctaGroup.visibility)
    }

    @Test
    fun closeAndBackFinish() {
        val activity = open()
        activity.binding.closeIV.performClick()
        assertTrue(activity.isFinishing)
        // A second activity is needed because the first one is already finishing.
        val other = open()
        other.onBackPressedDispatcher.onBackPressed()
        assertTrue(other.isFinishing)
    }
}

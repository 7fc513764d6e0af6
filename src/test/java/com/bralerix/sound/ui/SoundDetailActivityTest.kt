/*
 * Robolectric tests for the sound detail page. It is opened either from a tap in the sound store
 * list or from an intent carrying a Sound under key_sound, then checked for preview, download,
 * playback, apply, error and close behaviour. Each test instance starts its own content server,
 * and stop shuts it down after the test. Downloads land at the path SoundManager gives for the
 * sound, and tests also write to that path directly to present a sound as already downloaded.
 */
package com.bralerix.sound.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.sticker.SoundPageFragment
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import el.SoundDetailViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ph.SoundPreferences
import server.ContentServer
import testutil.startContentServer
import testutil.waitUntil
import zk.SoundManager

@RunWith(RobolectricTestRunner::class)
class SoundDetailActivityTest {
    private val server: ContentServer = startContentServer()

    @After
    fun stop() = server.stop()

    /**
     * Hosts a SoundPageFragment in a bare AppCompatActivity, waits until the list has a child at
     * position, clicks it and returns the intent the host then started. peekNextStartedActivity is
     * only polled, so the intent is still there for nextStartedActivity to return.
     */
    private fun tapSound(position: Int): Intent {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = SoundPageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvStore)!!
        waitUntil { list.childCount > position }
        list.getChildAt(position).performClick()
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        return shadowOf(host).nextStartedActivity
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(SoundDetailActivity::class.java, intent).setup().get()

    /**
     * Reads the view model from the activity's own ViewModelStore, so the test sees the state the
     * page holds.
     */
    private fun SoundDetailActivity.model() = ViewModelProvider(this)[SoundDetailViewModel::class.java]

    /**
     * The key doubles as the name, and type is fixed at 5 for these tests.
     */
    private fun sound(key: String, url: String) = Sound().apply {
        this.key = key
        name = key
        type = 5
        download_url = url
    }

    @Test
    fun tappedSoundLoadsDownloadsAndAppliesAsTheKeyboardSound() {
        val activity = open(tapSound(0))
        val sound = activity.model().sound!!
        // The first store sound is Piano, and its preview is the server's img/store_4.png.
        assertEquals("Piano" to server.url + "img/store_4.png", sound.name to activity.model().preview.value)
        // Apply showing marks a finished download: the file exists, the percent reads 100% and the
        // download button is no longer shown.
        waitUntil { activity.binding.tvApply.visibility == View.VISIBLE }
        assertTrue(File(SoundManager.getInstance().getDownloadPath(sound)).isFile)
        assertEquals("100%", activity.binding.tvDownloadPercent.text.toString())
        assertFalse(activity.binding.tvDownload.isShown)

        activity.binding.tvApply.performClick()
        // Applying saves the sound name and its pack name in SoundPreferences, opens
        // KeyboardSoundTryActivity and finishes the page.
        assertEquals("Piano" to "piano", SoundPreferences.getSoundName("Sound Off") to SoundPreferences.getSoundPackName())
        assertEquals(KeyboardSoundTryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadedSoundPlaysItsSample() {
        val sound = sound("drum", server.url + "sound/pack/drum.wav")
        // Copying the stub wav into the download path first makes the page treat the sound as
        // downloaded, so Apply is visible at once.
        File(SoundManager.getInstance().getDownloadPath(sound)).writeBytes(File("stubs/content/sound/pack/drum.wav").readBytes())
        val activity = open(Intent().putExtra("key_sound", sound))
        assertEquals(View.VISIBLE, activity.binding.tvApply.visibility)
        activity.binding.ivSoundPlay.performClick()
        val pool = shadowOf(activity.model().soundPool)
        val path = SoundManager.getInstance().getDownloadPath(sound)
        // notifyPathLoaded delivers the load-complete callback for that path, and the assert then
        // checks that the page played it.
        pool.notifyPathLoaded(path, true)
        assertTrue(pool.wasPathPlayed(path))
    }

    @Test
    fun failedDownloadOffersDownloadAgainAndRetries() {
        // The download of gone.wav fails. The page shows the network toast and offers Download
        // again, and tapping it brings the progress bar back.
        val activity = open(Intent().putExtra("key_sound", sound("gone", server.url + "sound/pack/gone.wav")))
        waitUntil { activity.binding.tvDownload.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.connection_error_network), ShadowToast.getTextOfLatestToast())
        activity.binding.tvDownload.performClick()
        assertEquals(View.VISIBLE, activity.binding.pbDownloadPercent.visibility)
    }

    @Test
    fun missingSoundShowsTheNetworkError() {
        open(Intent())
        // Idling the main looper runs posted work, so the toast raised for an intent without a
        // sound is shown before the assert.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Network connection failed, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun themeSoundWithoutAThemeFallsBackToSoundOffAndDefaultPack() {
        // Theme.Sound is saved, but there is no theme to take a sound from. The model's soundTheme
        // and the saved name fall back to Sound Off, and the pack falls back to Default.
        SoundPreferences.setSoundName("Theme.Sound")
        val activity = open(Intent().putExtra("key_sound", Sound().apply { type = 2; icon = "ic_icon" }))
        assertEquals("Sound Off" to "Default", activity.model().soundTheme to SoundPreferences.getSoundPackName())
        assertEquals("Sound Off", SoundPreferences.getSoundName(""))
        assertEquals(View.VISIBLE, activity.binding.tvApply.visibility)
        // The icon name ic_icon resolves to the drawable resource of the same name.
        assertEquals(R.drawable.ic_icon, shadowOf(activity.binding.ivSoundIcon.drawable).createdFromResId)
    }

    @Test
    fun closeFinishes() {
        val activity = open(Intent())
        activity.binding.ivClose.performClick()
        assertTrue(activity.isFinishing)
    }
}

/*
 * Backs a cool-font detail page. loadResource formats the title, hint and preview rows in the
 * resource's own style, checks on the IO dispatcher whether it is added, and derives the button
 * state. loadResource works on its argument and never sets resource. download and unlockResource
 * read resource with !! and throw when it is null. A download shows DOWNLOADING with progress,
 * then returns to the state statusOf picks.
 */
package viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.zallerio.model.ZalleRioResouce
import com.ikeyboard.theme.love.heart.neon.R
import coolfontcore.ZalleRioManager
import event.Event
import font.CoolFontFormatter
import helper.SourceIntentHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import preview.PreviewItem
import preview.PreviewLetterItem
import preview.PreviewStatusItem
import preview.PreviewTextItem
import state.ButtonState
import subscribe.SubscribeState

class CoolFontDetailViewModel(application: Application) : AndroidViewModel(application) {
    var resource: ZalleRioResouce? = null
    /**
     * Looked up through getInstance on every access rather than stored.
     */
    private val manager get() = ZalleRioManager.getInstance()
    private val titleData = MutableLiveData<CharSequence?>()
    val title: LiveData<CharSequence?> = titleData
    private val previewData = MutableLiveData<List<PreviewItem>>()
    val previewItems: LiveData<List<PreviewItem>> = previewData
    private val hintData = MutableLiveData<CharSequence?>()
    val hint: LiveData<CharSequence?> = hintData
    private val progressData = MutableLiveData<Int>()
    val progress: LiveData<Int> = progressData
    private val statusData = MutableLiveData<ButtonState>()
    val status: LiveData<ButtonState> = statusData
    val applyEventData = MutableLiveData<Event<Unit>>()
    val applyEvent: LiveData<Event<Unit>> = applyEventData

    /**
     * Must run on the main thread, since LiveData values are set directly before and after the IO
     * switch.
     */
    suspend fun loadResource(r: ZalleRioResouce) {
        val formatter = CoolFontFormatter.getInstance()
        val app = getApplication<Application>()
        titleData.value = formatter.format(r.name, r)
        hintData.value = formatter.format(app.getString(R.string.cool_font_try_hint), r)
        r.added = withContext(Dispatchers.IO) { manager.isAdded(r) }
        val status = statusOf(r)
        // One sample sentence, 26 letter rows from "Aa" to "Zz", and a final status row: 28 items
        // in all.
        previewData.value = listOf(PreviewTextItem(formatter.format(app.getString(R.string.cool_font_preview_sample), r))) +
            ('A'..'Z').map { PreviewLetterItem(formatter.format("$it${it.lowercaseChar()}", r)) } +
            PreviewStatusItem(status)
        // The preview's status row keeps the state from load time; refreshStatus and download
        // update only status.
        statusData.value = status
    }

    /**
     * Checked in order, so a font matching the current preview is APPLIED even when added. VIP is
     * LOCKED only for users who are not subscribed and have no unlock; anything else falls to ADD.
     */
    private fun statusOf(r: ZalleRioResouce) = when {
        r.mPreview == manager.current?.mPreview -> ButtonState.APPLIED
        r.isAdded -> ButtonState.APPLY
        r.isVip && !SubscribeState.isSubscribed && !manager.isUnlocked(r) -> ButtonState.LOCKED
        else -> ButtonState.ADD
    }

    fun buildTrackSpec(intent: Intent) = TrackSpec().apply {
        putExtra("source", SourceIntentHelper.getSource(intent))
        resource?.let {
            setKey(it.key)
            setTitle(it.name)
        }
    }

    /**
     * Does nothing while resource is null.
     */
    fun refreshStatus() {
        resource?.let { statusData.value = statusOf(it) }
    }

    fun unlockResource() {
        // Records the unlock with the manager, then downloads at once.
        manager.unlock(resource!!)
        download()
    }

    fun download() {
        val r = resource!!
        // Progress restarts at 0 for each download.
        statusData.value = ButtonState.DOWNLOADING
        progressData.value = 0
        // A successful finish forces progress to 100; either outcome re-derives the button state
        // from statusOf.
        manager.download(r, { progressData.value = it }) { done ->
            if (done) progressData.value = 100
            statusData.value = statusOf(r)
        }
    }
}

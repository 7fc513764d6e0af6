/*
 * Decides what follows a preview. If the guide has not been seen it is shown; otherwise the
 * find-more event fires. Dismissing the guide records it as seen in the wallpaper_preview
 * preferences and then fires find-more.
 */
package wallpaper.detail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.plugin.manager.App
import event.Event

// The detail page's preview extras: the first-time preview guide, then the find-more panel
class HomeViewModel : ViewModel() {
    var entryFrom: Int? = null
    var wallpaper: Wallpaper? = null
    var guideEnabled = false
    val guideVisibleEvent = MutableLiveData<Event<Boolean>>()
    val guideVisible: LiveData<Event<Boolean>> = guideVisibleEvent
    private val findMoreData = MutableLiveData<Event<Unit>>()
    val findMoreEvent: LiveData<Event<Unit>> = findMoreData
    /**
     * The preferences are looked up on every access.
     */
    private val prefs get() = App.getContext().getSharedPreferences("wallpaper_preview", Context.MODE_PRIVATE)

    fun fetchPairWallpaper(wallpaper: Wallpaper) {
        // The seen flag is read again on each call, so the guide keeps appearing until
        // onGuideDismissed runs.
        guideEnabled = !prefs.getBoolean(KEY_GUIDE_SEEN, false)
        if (guideEnabled) {
            guideVisibleEvent.value = Event(true)
        } else {
            findMoreData.value = Event(Unit)
        }
    }

    fun onGuideDismissed() {
        guideEnabled = false
        // Saved asynchronously with apply, before find-more fires.
        prefs.edit().putBoolean(KEY_GUIDE_SEEN, true).apply()
        findMoreData.value = Event(Unit)
    }

    companion object {
        private const val KEY_GUIDE_SEEN = "guide_seen"
    }
}

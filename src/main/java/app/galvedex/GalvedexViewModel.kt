/*
 * Decides whether a GalveDex entry should show for a given entry type and exposes the fetched
 * entry through LiveData. loadEntry first calls loadConfig, then stores either the fetched entry
 * or null. entry and entryResult both expose that value because they wrap the same entryData.
 * openGalvedexEntry reads the stored entry, so it does nothing until loadEntry has produced one
 * with a link. The factory passes the type into each new view model.
 */
package app.galvedex

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.partner.GalveDexConfig
import com.bralerix.data.model.partner.GalveDexEntry
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.PartnerWebPageActivity
import config.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.fetchAppluckConfig
import repository.fetchGalvedexEntry
import track.TrackSpecIntentHelper
import tracking.TrackSpecLogger

class GalvedexViewModel(private val entryType: Int) : ViewModel() {
    val entryData = MutableLiveData<GalveDexEntry?>()
    val entry: LiveData<GalveDexEntry?> = entryData
    /**
     * Set only by the type 3 branch; stays null for the other types.
     */
    private var config: GalveDexConfig? = null
    val entryResult: LiveData<GalveDexEntry?> = entryData

    suspend fun loadEntry() {
        val enabled = loadConfig()
        // Assigning value needs the main thread, so loadEntry must be called there; the config
        // check runs first, so a disabled type never fetches an entry.
        entryData.value = if (enabled) fetchGalvedexEntry() else null
    }

    /**
     * Type 1 is on when the remote string is "1", type 2 when it is "0", and type 3 when the
     * fetched config is enabled with a non-empty picture list; any other type is off.
     */
    suspend fun loadConfig(): Boolean {
        when (entryType) {
            1 -> {
                return RemoteConfig.getString("galvedex_theme_config") == "1"
            }
            2 -> {
                return RemoteConfig.getString("galvedex_config") == "0"
            }
            3 -> {
                // Only this fetch moves to the IO dispatcher; types 1 and 2 read RemoteConfig in
                // the caller's context.
                config = withContext(Dispatchers.IO) { fetchAppluckConfig() }
            }
            else -> return false
        }

        return config?.enable == true && config?.picList?.isNotEmpty() == true
    }

    fun openGalvedexEntry(activity: Activity, pageName: String, spec: TrackSpec) {
        entryData.value?.let { entry ->
            entry.link?.let { link ->
                val title = activity.getString(R.string.web_title_galvedex)
                val intent = PartnerWebPageActivity.createIntent(activity, title, link)
                activity.startActivity(intent)
                // The page name goes into the spec after the page starts but before its extras are
                // copied, so the logged event includes it.
                spec.putExtra("page_name", pageName)

                TrackSpecIntentHelper
                    .fromContext(activity)
                    .apply { spec.extras.forEach { add(it.key, it.value) } }
                    .let { TrackSpecLogger.log("galvedex_enter", "click", it) }
            }
        }
    }

    class GalvedexViewModelFactory(private val type: Int) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds an GalvedexViewModel, whatever modelClass asks for.
            return GalvedexViewModel(type) as T
        }
    }
}

/*
 * Tracks a pack of up to three parts, keyboard, wallpaper and font, as they are unlocked and
 * applied. onResourceUnlocked records a part by its ResourceType value; applySelectedPack resets
 * progress and fires a download event, after which each onResourceApplied call raises
 * downloadProgress until every listed part is applied. Per-action counters and an unlock time are
 * kept in SharedPreferences.
 */
package ralvetra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.content.Context
import androidx.lifecycle.ViewModel
import com.bralerix.plugin.manager.App
import com.bralerix.data.model.pack.RalveTraItem
import event.Event
import resource.ResourceType

// The theme pack as a whole: its parts' unlocks, the selected part and applying the whole pack
class RalveTraViewModel : ViewModel() {
    var ralveTraItem: RalveTraItem? = null
    var skipTryout = false
    val unlockedTypes = mutableSetOf<String>()
    val appliedTypes = mutableSetOf<ResourceType>()
    val previewColor = MutableLiveData<Int>()
    private val mutableSelectedType = MutableLiveData<ResourceType>()
    val selectedType: LiveData<ResourceType> = mutableSelectedType
    val applyingLiveData = MutableLiveData(false)
    private val mutableDownloadAllEvent = MutableLiveData<Event<Unit>>()
    val downloadAllEvent: LiveData<Event<Unit>> = mutableDownloadAllEvent

    fun isApplyingAll() = applyingLiveData.value == true

    fun downloadAll() {
        mutableDownloadAllEvent.value = Event(Unit)
    }

    // The part unlocked last is the selected one
    fun onResourceUnlocked(value: String) {
        unlockedTypes += value
        // Throws when value matches no ResourceType, since first finds none.
        mutableSelectedType.value = ResourceType.values().first { it.value == value }
    }

    fun onResourceApplied(type: ResourceType) {
        appliedTypes += type
        // With three parts, applying them gives 1 * 100 / 3 = 33, then 66, then 100; a repeated
        // type leaves the set and the progress unchanged.
        mutableDownloadProgress.value = appliedTypes.size * 100 / unlockStates.size
        if (appliedTypes.size == unlockStates.size) {
            skipTryout = false
            applyingLiveData.value = false
        }
    }

    private val mutableDownloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = mutableDownloadProgress
    private val prefs get() = App.getContext().getSharedPreferences("ralvetra", Context.MODE_PRIVATE)

    /**
     * Rebuilt on each read from ralveTraItem: a part is listed only when present, and wallpapers
     * only when the list is not empty.
     */
    val unlockStates: List<PartUnlockState>
        get() = listOfNotNull(
            ralveTraItem?.keyboard?.let { PartUnlockState(ResourceType.KEYBOARD.value) },
            ralveTraItem?.wallpapers?.takeIf { it.isNotEmpty() }?.let { PartUnlockState(ResourceType.WALLPAPER.value) },
            ralveTraItem?.fontContent?.let { PartUnlockState(ResourceType.COOL_FONT.value) }
        )

    /**
     * When no part is listed, all is true for the empty list and the item itself is returned.
     */
    fun getUnlockedPack() = ralveTraItem?.takeIf { unlockStates.all { it.type in unlockedTypes } }

    fun applySelectedPack() {
        // State is reset before the download event, so observers start from zero progress.
        skipTryout = true
        appliedTypes.clear()
        mutableDownloadProgress.value = 0
        applyingLiveData.value = true
        downloadAll()
    }

    private fun increase(key: String) = prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()

    fun increaseUnlockKeyboardTime() = increase("unlock_keyboard_time")

    fun increaseUnlockWallpaperTime() = increase("unlock_wallpaper_time")

    fun increaseUnlockFontTime() = increase("unlock_font_time")

    fun increaseApplyPackTime() = increase("apply_pack_time")

    fun setSaveResidentUnlockDate() = prefs.edit().putLong("resident_unlock_date", System.currentTimeMillis()).apply()
}

class PartUnlockState(val type: String)

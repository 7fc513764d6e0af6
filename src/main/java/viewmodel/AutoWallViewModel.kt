/*
 * loadItems fetches the group for requestKey on the IO dispatcher and marks items with a stored
 * unlock record as unlocked. It then selects exactly the unlocked items and publishes the
 * wallpaper, the items and the counts. The selected count is computed from the items' isSelect
 * flags whenever it is read, so it follows flags changed in place. toggleSelect and notifyUnlocked
 * push that count to observers. enableSelleDor saves the setting with the image URLs of items that
 * are both selected and unlocked, and schedules changes only when enabling.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.wallpaper.State
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.plugin.manager.App
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.selledor.SelleDorScheduler
import com.bralerix.selledor.SelleDorStore
import com.bralerix.selledor.data.SelleDorChildItem
import com.bralerix.selledor.data.SelleDorSetting
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.WallpaperRepository
import tracking.TrackParams
import wallpaperdetail.UnlockRecordStore

// The auto wallpaper set on screen: its wallpapers, which are unlocked and selected, and the setting
class AutoWallViewModel : ViewModel() {
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _error = MutableLiveData<Boolean>()
    val error: LiveData<Boolean> = _error
    private val _items = MutableLiveData<List<SelleDorChildItem>>()
    val items: LiveData<List<SelleDorChildItem>> = _items
    /**
     * A second name for items; both return the same LiveData.
     */
    val selleDorItems: LiveData<List<SelleDorChildItem>> get() = items
    private val _wallpaper = MutableLiveData<Wallpaper?>()
    val wallpaper: LiveData<Wallpaper?> = _wallpaper
    private val _unlockedCount = MutableLiveData<Int>()
    val unlockedCount: LiveData<Int> = _unlockedCount
    /**
     * Built over items, which is initialised first because it is declared above.
     */
    private val _selectedCount = SelectedCount(items)
    val selectedCount: LiveData<Int> = _selectedCount
    val selectSelleDorCount: LiveData<Int> get() = selectedCount
    private val _unlockEvent = MutableLiveData<Event<Boolean>>()
    val unlockEvent: LiveData<Event<Boolean>> = _unlockEvent
    val setAsEvent: LiveData<Event<Boolean>> = MutableLiveData()
    val loadStarted = MutableLiveData<Boolean>()

    /**
     * Set only by setPendingUnlock; it keeps its item after the request is cleared with null.
     */
    var selectedItem: SelleDorChildItem? = null
        private set
    private var pendingUnlock: SelleDorChildItem? = null
    var requestKey: String? = null
    var pageName = ""
    val clickType = "reward"
    /**
     * Read from SelleDorStore when the view model is created; readSettingFromLocal reads it again.
     */
    var selleDorSetting = SelleDorStore.readSetting()

    /**
     * Must run on the main thread because it sets LiveData values directly; readJsonConfig
     * launches it in viewModelScope for that reason.
     */
    suspend fun loadItems() {
        _error.value = false
        _loading.value = true
        val group = withContext(Dispatchers.IO) {
            // Any fetch failure becomes null, which reports an error and returns before the
            // wallpaper or items change.
            runCatching { WallpaperRepository.fetchAutoWallGroup(requestKey) }.getOrNull()
        }
        if (group == null) {
            _error.value = true
            _loading.value = false
            return
        }
        group.items.forEach {
            // Stored unlock records upgrade the item's state before selection is decided.
            if (UnlockRecordStore.isUnlocked(group.wallpaper, it)) it.state.unlockedType = State.UNLOCKED
            // Selection is reset to match isUnlocked, replacing any selection the item had.
            it.isSelect = it.isUnlocked
        }
        _wallpaper.value = group.wallpaper
        _items.value = group.items
        // Runs after items is set, because it counts from items.value.
        notifyUnlocked()
        _loading.value = false
    }

    fun readJsonConfig() {
        viewModelScope.launch { loadItems() }
    }

    // A locked item asks for an unlock; null clears the request once it is taken
    fun setPendingUnlock(item: SelleDorChildItem?) {
        pendingUnlock = item
        // Each non-null call fires a new unlock event, even for the item already selected; null
        // fires none.
        if (item != null) {
            selectedItem = item
            _unlockEvent.value = Event(true)
        }
    }

    fun toggleSelect(item: SelleDorChildItem) {
        // Flips the flag on the shared item object without reposting the list, so items observers
        // are not notified.
        item.isSelect = !item.isSelect
        _selectedCount.refresh()
    }

    fun notifyUnlocked() {
        // Recounts from the flags: three items with two unlocked give 2.
        _unlockedCount.value = items.value.orEmpty().count { it.isUnlocked }
        _selectedCount.refresh()
    }

    fun increaseUnlockCount() {
        // Adds one to the last value without recounting, starting from 0 when none was set.
        _unlockedCount.value = (unlockedCount.value ?: 0) + 1
    }

    /**
     * Chains putExtra on a new TrackSpec; a null requestKey becomes an empty key.
     */
    fun buildTrackSpec() = TrackSpec().putExtra("key", requestKey.orEmpty()).putExtra("page_name", pageName)

    /**
     * The same key and page name as buildTrackSpec, in a TrackParams for the logger.
     */
    fun getSCEParam() = TrackParams().apply {
        add("key", requestKey.orEmpty())
        add("page_name", pageName)
    }

    fun readSettingFromLocal() {
        selleDorSetting = SelleDorStore.readSetting()
    }

    fun enableSelleDor(enable: Boolean) {
        // Only items that are both selected and unlocked are saved; a selected locked item is left
        // out.
        val imageUrls = items.value.orEmpty().filter { it.isSelect && it.isUnlocked }.map { it.imageUrl }
        // The URLs and flag are saved whether enabling or disabling.
        SelleDorStore.save(selleDorSetting, enable, imageUrls)
        if (enable) SelleDorScheduler.schedule(App.getContext(), selleDorSetting)
    }

    // Counts the selected items whenever it is read, as lists toggle the items' flags themselves
    private class SelectedCount(private val items: LiveData<List<SelleDorChildItem>>) : MutableLiveData<Int>() {
        override fun getValue() = items.value.orEmpty().count { it.isSelect }

        /**
         * Setting value with the fresh count is what notifies observers; reading the count alone
         * notifies nobody.
         */
        fun refresh() {
            value = getValue()
        }
    }
}

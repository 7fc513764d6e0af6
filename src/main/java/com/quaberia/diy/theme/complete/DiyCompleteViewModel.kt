/*
 * Holds the complete page's unlock and save state. loadUnlockItems turns the theme's locked part
 * types into UnlockItems. Posting to loadAdEvent, which the model observes itself until cleared,
 * marks the first still-locked item as loading and calls TrackSpecIntentHelper.load. saveTheme
 * either hands a partly unlocked theme to the part save page through DataHolder or, once all items
 * are unlocked, saves it on the IO dispatcher, makes it the current theme and broadcasts
 * ACTION_FINISH_DIY.
 */
package com.quaberia.diy.theme.complete

import ads.TrackSpecIntentHelper
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.manager.App
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import event.Event
import holder.DataHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.ThemeManager
import themedata.CustomCurrentTheme
import themedata.LocalThemeManager

class DiyCompleteViewModel : ViewModel() {
    var waitingAd = false
    var completeTheme: DiyCompleteTheme? = null
    var currentUnlockItem: UnlockItem? = null
    var unlockSource = 0
    val unlockedTypes = linkedSetOf<String>()
    val unlockItems = MutableLiveData<List<UnlockItem>>()
    val saveFailed = MutableLiveData<Boolean>()
    val saveError = MutableLiveData<Event<Unit>>()
    val adUnlockResult = MutableLiveData<Boolean>()
    val itemUnlockResult = MutableLiveData<Boolean>()
    val launchEvent = MutableLiveData<Event<Intent>>()
    val allUnlocked = MutableLiveData<Event<Boolean>>()
    val unlockResult = MutableLiveData<Event<Pair<Int, Boolean>>>()
    val loadAdEvent = MutableLiveData<Event<Boolean>>()
    /**
     * Kept in a field so onCleared can remove the same observer, since observeForever has no
     * lifecycle to end it.
     */
    private val adRequest = Observer<Event<Boolean>> { requestUnlockAd() }

    init {
        loadAdEvent.observeForever(adRequest)
    }

    fun cancelWaiting() {
        currentUnlockItem?.hasLoading = false
    }

    suspend fun loadUnlockItems(context: Context, theme: CustomTheme2, item: DiyCompleteTheme) {
        unlockItems.value = item.lockGroup.lockedTypes().map { UnlockItem(it) }
    }

    /**
     * True on an empty or unset list, so a theme with no locked parts saves at once.
     */
    fun isAllUnlocked() = unlockItems.value.orEmpty().all { it.hasUnlocked }

    // Saves the whole theme and applies it when nothing is locked any more, else hands the
    // unlocked parts to the part save page
    fun saveTheme(context: Context) {
        val item = completeTheme
        if (!isAllUnlocked()) {
            val locked = unlockItems.value.orEmpty().filter { !it.hasUnlocked }.map { it.type }
            // Lists the part types 0 to 4 that are not still locked: with sound (2) and font (3)
            // locked, this is "0,1,4".
            item?.unlockedTypes = (0..4).filter { it !in locked }.joinToString(",")
            DataHolder.put(KEY_SAVE_PART, item)
            launchEvent.value = Event(Intent(context, DiyPartSaveActivity::class.java))
            return
        }
        viewModelScope.launch {
            runCatching {
                // A null item or theme throws here and ends in saveError rather than a crash.
                val theme = item!!.theme!!
                withContext(Dispatchers.IO) {
                    // Prefers the adjusted image over the plain one.
                    LocalThemeManager.Holder.instance.saveCustomTheme(theme, item.adjustImageBitmap ?: item.imageBitmap)
                }
                theme
            }.onSuccess {
                ThemeManager.Holder.INSTANCE.currentTheme = CustomCurrentTheme(it)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_FINISH_DIY))
            }.onFailure {
                saveError.value = Event(Unit)
            }
        }
    }

    override fun onCleared() {
        // Pairs with the observeForever call in init.
        loadAdEvent.removeObserver(adRequest)
    }

    private fun requestUnlockAd() {
        // Does nothing once every item is unlocked.
        val item = unlockItems.value.orEmpty().firstOrNull { !it.hasUnlocked } ?: return
        currentUnlockItem = item
        item.hasLoading = true
        waitingAd = true
        TrackSpecIntentHelper.load(App.getContext())
    }

    companion object {
        const val KEY_SAVE_PART = "key_save_part"
        const val ACTION_FINISH_DIY = "action_finish_diy_event"
    }
}

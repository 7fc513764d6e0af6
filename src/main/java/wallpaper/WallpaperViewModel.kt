/*
 * load shows the pack's wallpapers and starts FREE packs at apply and others at unlock. unlock
 * shows a reward ad and moves to apply when its callback runs. apply downloads each wallpaper on
 * the IO dispatcher and sets it as the lock or home wallpaper. It then returns to apply and posts
 * whether every wallpaper was set.
 */
package wallpaper

import android.app.WallpaperManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.pack.PackWallpaper
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.manager.App
import com.kika.kikaguide.moduleBussiness.Lock
import event.Event
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import repository.ContentApi
import rewardads.RewardAd

// The wallpaper part of a theme pack; unlockState: 1 unlock, 2 loading, 3 apply, 4 applying
class WallpaperViewModel : ViewModel() {
    private val mutableUnlockState = MutableLiveData<Int>()
    val unlockState: LiveData<Int> = mutableUnlockState
    private val mutableWallpapers = MutableLiveData<List<PackWallpaper>>()
    val wallpapers: LiveData<List<PackWallpaper>> = mutableWallpapers
    private val mutableAppliedEvent = MutableLiveData<Event<Boolean>>()
    val appliedEvent: LiveData<Event<Boolean>> = mutableAppliedEvent

    fun load(item: RalveTraItem) {
        mutableWallpapers.value = item.wallpapers
        // Only Lock.FREE skips straight to apply (3); every other lock value starts at unlock (1).
        mutableUnlockState.value = if (item.lock == Lock.FREE) 3 else 1
    }

    fun unlock() {
        mutableUnlockState.value = 2
        // The state stays at 2 until the callback runs; hasPendingUnlock reports that wait.
        RewardAd.show(null) { mutableUnlockState.value = 3 }
    }

    fun hasPendingUnlock() = unlockState.value == 2

    fun apply() {
        // The list is captured before launching, so a later load does not change what this apply
        // sets.
        val list = wallpapers.value.orEmpty()
        mutableUnlockState.value = 4
        viewModelScope.launch {
            val done = runCatching {
                withContext(Dispatchers.IO) {
                    val manager = WallpaperManager.getInstance(App.getContext())
                    // Wallpapers are set one by one; the first failure stops the rest, and those
                    // already set stay set.
                    list.forEach { wallpaper ->
                        ContentApi.client.newCall(Request.Builder().url(wallpaper.imageUri).build()).execute().use {
                            // A non-successful response throws, so the whole apply reports
                            // failure.
                            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for ${wallpaper.imageUri}")
                            // isLockWallpaper selects the lock screen; otherwise the home screen
                            // flag is used.
                            val which = if (wallpaper.isLockWallpaper) WallpaperManager.FLAG_LOCK else WallpaperManager.FLAG_SYSTEM
                            manager.setStream(it.body!!.byteStream(), null, true, which)
                        }
                    }
                }
            }.isSuccess
            // Returns to apply after success or failure; the event tells which.
            mutableUnlockState.value = 3
            mutableAppliedEvent.value = Event(done)
        }
    }
}

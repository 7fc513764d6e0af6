package unlock

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ads.AdManager
import com.bralerix.data.model.wallpaper.Wallpaper
import event.Event

// Shared by the wallpaper detail host, its page and the unlock sheet
class UnlockViewModel : ViewModel() {
    var wallpaper: Wallpaper? = null
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData
    private val successData = MutableLiveData<Boolean>()
    val success: LiveData<Boolean> = successData
    private val applyClickedData = MutableLiveData<Unit>()
    val applyClicked: LiveData<Unit> = applyClickedData
    private val unlockSuccessData = MutableLiveData<Unit>()
    val unlockSuccess: LiveData<Unit> = unlockSuccessData
    private val unlockDialogShownData = MutableLiveData<Boolean>()
    val unlockDialogShown: LiveData<Boolean> = unlockDialogShownData
    private val dialogRequestData = MutableLiveData<Event<Unit>>()
    val dialogRequest: LiveData<Event<Unit>> = dialogRequestData

    // Without arguments the host opens the unlock sheet for its wallpaper. The page passes its
    // arguments once the wallpaper is unlocked, which goes straight to the apply step.
    fun showUnlockDialog(args: Bundle? = null) {
        if (args == null) {
            dialogRequestData.value = Event(Unit)
        } else {
            wallpaper = args.getParcelable("extra_preview_wallpaper")
            apply()
        }
    }

    fun onUnlockDialogShown() {
        unlockDialogShownData.value = true
    }

    fun apply() {
        applyClickedData.value = Unit
    }

    fun unlock(activity: Activity) {
        loadingData.value = true
        AdManager.rewardAd.show(activity) { rewarded ->
            loadingData.value = false
            successData.value = rewarded
            if (rewarded) unlockSuccessData.value = Unit
        }
    }
}

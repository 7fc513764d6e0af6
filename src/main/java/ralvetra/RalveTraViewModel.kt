package ralvetra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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

    fun onResourceUnlocked(value: String) {
        unlockedTypes += value
    }

    fun onResourceApplied(type: ResourceType) {
        appliedTypes += type
    }
}

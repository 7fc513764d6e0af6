package bc

import androidx.lifecycle.MutableLiveData

class GeneratedItem(val originalUrl: String?)

// The DIY editor's session state shared with the AI style page
object ThemeConfig {
    val liveA = MutableLiveData<Any?>()
    val liveB = MutableLiveData<Any?>()
    val generateItem = MutableLiveData<GeneratedItem?>()

    fun clear() {
        liveA.value = null
        liveB.value = null
        generateItem.value = null
    }
}

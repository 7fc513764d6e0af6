/*
 * Holds only public mutable LiveData that callers set and observe directly: one for the DIY entry
 * and four unlock flags.
 */
package home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    val diyEntry = MutableLiveData<Any>()
    val adUnlock = MutableLiveData<Boolean>()
    val coinUnlock = MutableLiveData<Boolean>()
    val purchaseUnlock = MutableLiveData<Boolean>()
    val shareUnlock = MutableLiveData<Boolean>()
}

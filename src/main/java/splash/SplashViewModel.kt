/*
 * Exposes one LiveData under two names: navigateEvent is the same object as loadingFinished, typed
 * read-only.
 */
package splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.Event

class SplashViewModel : ViewModel() {
    val loadingFinished = MutableLiveData<Event<Boolean>>()
    val navigateEvent: LiveData<Event<Boolean>> = loadingFinished
}

// Stand-in for the subscription state from billing: the user is never subscribed unless a test
// says otherwise.
package subscribe

import androidx.lifecycle.MutableLiveData

object SubscribeState {
    val subscribed = MutableLiveData(false)

    val isSubscribed get() = subscribed.value == true
}

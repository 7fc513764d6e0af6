// Stand-in for Play Billing: a purchase answers unpaid and the user stays unsubscribed; only a
// test's own call (answerPaid = true) makes it complete.
package subscribe

import android.app.Activity

object SubscribeBilling {
    var answerPaid = false

    fun purchase(activity: Activity, productId: String, onResult: (Boolean) -> Unit) {
        if (answerPaid) SubscribeState.subscribed.value = true
        onResult(answerPaid)
    }
}

/*
 * Exposes purchaseChanged as read-only LiveData<Unit> over a MutableLiveData that starts with no
 * value.
 */
package app.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object PurchaseState {
    val purchaseChanged: LiveData<Unit> = MutableLiveData()
}

/*
 * Keeps the callbacks in the order they were added. Adding the same callback twice makes it fire
 * twice. notifyChanged walks a copy of the list, so a callback may remove itself while being
 * notified.
 */
package notice

import android.app.Activity

// The main screen's notices; a change tells each callback
object NoticeManager {
    private val callbacks = mutableListOf<Callback>()

    fun addCallback(cb: Callback) {
        callbacks += cb
    }

    fun removeCallback(cb: Callback) {
        callbacks -= cb
    }

    fun refresh(activity: Activity) {}

    fun notifyChanged() {
        callbacks.toList().forEach { it.onChanged() }
    }

    interface Callback {
        fun onChanged()
    }
}

// Stand-in for one reward-ad placement of the ad network: a requested fill arrives on the next
// main-loop turn, and a loaded ad, shown, completes and rewards.
package adcore

import android.app.Activity
import android.os.Handler
import android.os.Looper

open class RewardAdStandIn(private val oid: String) {
    private val listeners = mutableListOf<AdListener>()
    private var loaded = false

    fun addListener(listener: AdListener) {
        listeners += listener
    }

    fun removeListener(listener: AdListener) {
        listeners -= listener
    }

    fun isLoaded() = loaded

    protected fun fill() {
        Handler(Looper.getMainLooper()).post {
            loaded = true
            listeners.toList().forEach { it.onAdLoaded(oid) }
        }
    }

    fun show(activity: Activity) {
        if (!loaded) return
        loaded = false
        listeners.toList().forEach {
            it.isRewarded = true
            it.onAdClosed(oid)
        }
    }
}

// Stand-in for the theme unlock's reward ad: a load the user asks for always fills, and a shown ad
// always completes and rewards.
package themeads

import adkit.UnlockClickObserver
import android.app.Activity
import android.os.Handler
import android.os.Looper

object RewardAdManager {
    private const val OID = "theme_unlock_reward"
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<UnlockClickObserver>()
    private var loaded = false

    fun addListener(listener: UnlockClickObserver) {
        listeners += listener
    }

    fun removeListener(listener: UnlockClickObserver) {
        listeners -= listener
    }

    fun isLoaded() = loaded

    fun preload(activity: Activity) {}

    fun load(activity: Activity, extra: Any?) {
        handler.post {
            loaded = true
            listeners.toList().forEach { it.onAdLoaded(OID) }
        }
    }

    fun show(activity: Activity) {
        loaded = false
        handler.post {
            listeners.toList().forEach {
                it.onAdShown(OID)
                it.onRewarded(OID)
                it.onAdClosed(OID)
            }
        }
    }
}

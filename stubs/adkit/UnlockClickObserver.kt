// Stand-in for the ad network's reward-ad callback: the reward-ad stand-in calls it as a served ad would.
package adkit

open class UnlockClickObserver {
    var rewarded = false
        private set

    open fun onAdLoaded(oid: String) {}

    open fun onAdShown(oid: String) {
        rewarded = false
    }

    open fun onRewarded(oid: String) {
        rewarded = true
    }

    open fun onAdClosed(oid: String) {}

    open fun onAdShowFailed(oid: String) {}
}

// Stand-in for the ad network's listener: the placements call it as a real ad would.
package adcore

open class AdListener {
    var isRewarded = false

    open fun onAdLoaded(oid: String) {}

    open fun onAdClosed(oid: String) {}

    open fun onAdFailed(oid: String, errorMsg: String) {}
}

// Stand-in for the ad network's listener on the DIY save page's unlock ad: the ad unit calls it as
// a real ad would.
package ad

open class AdListener {
    open fun onAdLoaded(oid: String) {}

    open fun onAdRewarded(oid: String) {}
}

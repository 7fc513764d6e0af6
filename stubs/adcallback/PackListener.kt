// Stand-in for the ad network's native-ad callback.
package adcallback

import admodel.NativeAdData

interface PackListener {
    fun onAdLoaded(oid: String)

    fun onAdReady(ad: NativeAdData?)

    fun onAdClosed(oid: String)

    fun onAdShowFailed(oid: String)

    fun onAdClicked(oid: String)

    fun onAdShown(oid: String)

    fun onAdLoadFailed(oid: String, error: String?)
}

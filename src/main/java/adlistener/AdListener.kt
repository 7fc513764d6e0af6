/*
 * Ad lifecycle callbacks, each keyed by an oid string; onAdInfo takes an AdInfo and onAdFailed
 * also takes an error string.
 */
package adlistener

import addata.AdInfo

interface AdListener {
    fun onAdRequested(oid: String)

    fun onAdClosed(oid: String)

    fun onAdInfo(info: AdInfo)

    fun onAdFailed(oid: String, error: String)

    fun onAdShown(oid: String)

    fun onAdClicked(oid: String)

    fun onAdLoaded(oid: String)
}

// Stand-in for the ad network's ad event callback.
package adcore

open class AdCallback {
    open fun onFailed(oid: String, errorMsg: String) {}

    open fun onRewarded(oid: String) {}

    open fun onClosed(oid: String) {}
}

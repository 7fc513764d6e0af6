// Stand-in for the theme pages' native ad: nothing is served, so no ad is ever loaded.
package themeads

import adcallback.PackListener
import android.app.Activity
import kd.EmbeddedAd

object NativeAdManager {
    fun addListener(listener: PackListener) {}

    fun removeListener(listener: PackListener) {}

    fun getLoadedAd(): EmbeddedAd? = null

    fun preload(activity: Activity) {}
}

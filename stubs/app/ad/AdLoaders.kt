// Stand-in for the native ad loaders: no native ad is served, the container stays empty.
package app.ad

import android.app.Activity
import android.view.ViewGroup

object AdLoaders {
    val nativeAdLoader = NativeAdLoader()
    val pageAdLoader = PageAdLoader()

    class NativeAdLoader {
        fun showNative(container: ViewGroup, activity: Activity) {}
    }

    class PageAdLoader {
        fun loadAd(container: ViewGroup, activity: Activity) {}
    }
}

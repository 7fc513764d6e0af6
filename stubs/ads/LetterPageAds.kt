// Stand-in for the cool-font letter page's ad configs and placements: nothing is served, so the
// native container stays empty and no interstitial shows.
package ads

import ad.AdConfig
import ad.AdLoader
import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

object AdConfigs {
    val NATIVE = object : AdConfig {}
}

object TrackConfigs {
    val NATIVE = object : AdLoader {}
}

object AdLoaders {
    val NATIVE = NativeLoader()

    class NativeLoader {
        fun load(container: AdContainerView, activity: Activity) {}
    }
}

object DetailPageAds {
    fun prepare(activity: Activity) {}

    fun show(activity: Activity) {}
}

object BackPageAds {
    fun prepare(activity: Activity) {}

    fun show(activity: Activity) {}
}

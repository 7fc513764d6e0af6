// Stand-in for the DIY editor's ad units: the ad network serves nothing, so no ad shows and every container stays empty.
package tj

import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

object DiyEnterAd {
    fun show(activity: Activity) {}

    fun preload(activity: Activity) {}
}

object DiyExitAd {
    fun show(activity: Activity) {}

    fun preload(activity: Activity) {}
}

object DiyNativeAd {
    fun bindContainer(container: AdContainerView, activity: Activity) {}

    fun preload(activity: Activity) {}
}

object DiyApplyAd {
    fun preload(activity: Activity) {}
}

object DiyRewardAd {
    fun preload(activity: Activity) {}
}

object DiySaveAd {
    fun preload(activity: Activity) {}
}

object DiyUnlockAd {
    fun preload(activity: Activity) {}
}

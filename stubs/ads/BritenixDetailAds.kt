// Stand-in for the text-art detail page's exit, page, dialog, reward and banner ads: nothing is
// served, so no ad shows and the banner container stays empty.
package ads

import android.app.Activity
import android.view.ViewGroup

object ExitAd {
    object Detail {
        fun show(activity: Activity) {}

        fun load(activity: Activity) {}
    }
}

object PageAd {
    object Detail {
        fun load(activity: Activity) {}
    }
}

object DialogAd {
    object Detail {
        fun load(activity: Activity) {}
    }
}

object RewardAd {
    object Detail {
        fun load(activity: Activity) {}
    }
}

object BannerAd {
    object Detail {
        fun showIn(container: ViewGroup, activity: Activity) {}
    }
}

// Stand-in for the auto wallpaper dialogs' native ads: nothing is served, so the container stays empty.
package ads

import androidx.fragment.app.FragmentActivity
import com.bralerix.plugin.ad.AdContainerView

class DialogAdLoader {
    fun loadAd(container: AdContainerView, activity: FragmentActivity) {}
}

object AutoWallSettingsAd {
    val adLoader = DialogAdLoader()
}

object AutoWallUnlockAd {
    val adLoader = DialogAdLoader()
}

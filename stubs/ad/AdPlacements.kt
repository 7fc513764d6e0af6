// Stand-in for the ad network's splash placement: a load reports no fill, so the splash goes on without an ad.
package ad

import android.os.Handler
import android.os.Looper
import adlistener.AdListener
import androidx.fragment.app.FragmentActivity

object AdPlacements {
    val splash = Placement("splash")

    class Placement(val oid: String) {
        private val listeners = mutableListOf<AdListener>()

        fun addListener(l: AdListener) {
            if (l !in listeners) listeners += l
        }

        fun removeListener(l: AdListener) {
            listeners -= l
        }

        fun isLoaded() = false

        fun load(activity: FragmentActivity) {
            listeners.toList().forEach { it.onAdRequested(oid) }
            Handler(Looper.getMainLooper()).post { listeners.toList().forEach { it.onAdFailed(oid, "no fill") } }
        }

        fun show(activity: FragmentActivity) = false
    }
}

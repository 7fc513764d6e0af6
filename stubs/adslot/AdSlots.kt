// Stand-in for the DIY preview's ad slot: no ad is served, so its container stays empty.
package adslot

import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

object AdSlots {
    val diyPreview = Slot()

    class Slot {
        fun show(container: AdContainerView, activity: Activity) {}
    }
}

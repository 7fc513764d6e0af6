// Stand-in for the app's ad loader: the ad network serves nothing, so preloading fills no slot.
package app.ads

import androidx.fragment.app.FragmentActivity
import app.adslots.AdSlots
import app.adunits.StoreAdUnit

object AdHelper {
    fun preload(unit: StoreAdUnit, activity: FragmentActivity) {}

    fun preload(slot: AdSlots.Store, activity: FragmentActivity) {}
}

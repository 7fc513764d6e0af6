// Stand-in for the app's ad units: the result page's ad serves nothing.
package adunits

import adloader.AdLoader

object AdUnits {
    val resultPageAd = AdLoader()
}

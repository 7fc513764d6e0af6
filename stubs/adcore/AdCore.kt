// Stand-in for the ad SDK's loader and placement interfaces that the puzzle maker is handed.
package adcore

import android.app.Activity

interface AdLoader {
    fun load(activity: Activity)

    fun showReward(activity: Activity, onResult: (rewarded: Boolean) -> Unit)
}

interface AdPlacement {
    fun load(activity: Activity)
}

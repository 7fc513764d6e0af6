// Stand-in for the ad network's placement types that the unlock pages are handed.
package ad

import android.app.Activity

interface RewardAdPlacement {
    fun showReward(activity: Activity, onRewarded: () -> Unit)
}

interface NativeAdPlacement {
    fun load(activity: Activity)
}

interface AdConfig

interface AdLoader

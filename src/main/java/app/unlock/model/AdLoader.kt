package app.unlock.model

import android.app.Activity

// The reward ad the unlock sheet shows
interface AdLoader {
    fun showReward(activity: Activity, onRewarded: () -> Unit)
}

// Stand-in for the unlock sheet's reward ad units (kaomoji, text art, quote): a shown ad always
// completes and rewards.
package app.unlock.type

import android.app.Activity
import app.unlock.model.AdLoader

object UnlockStyles {
    val UnlockStyle1: AdLoader = RewardUnit()
    val UnlockStyle2: AdLoader = RewardUnit()
    val UnlockStyle3: AdLoader = RewardUnit()

    private class RewardUnit : AdLoader {
        override fun showReward(activity: Activity, onRewarded: () -> Unit) = onRewarded()
    }
}

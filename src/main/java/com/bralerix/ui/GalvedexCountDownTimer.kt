/*
 * Runs the visible reward countdown in GalvedexTimeManager's binding and writes its progress back
 * into that manager. Each tick stores the remaining milliseconds and shows whole seconds. When
 * time runs out it swaps the countdown for the finish view, posts true to mRewardResult and clears
 * the counting state.
 */
package com.bralerix.ui

import android.os.CountDownTimer
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.ikeyboard.theme.love.heart.neon.R

class GalvedexCountDownTimer(
    millisInFuture: Long,
    private val manager: GalvedexTimeManager,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        val context = manager.mBinding.tvCountDown.context
        manager.remainingMillis = millisUntilFinished
        // Integer division truncates, so 4999 ms left is shown as 4 seconds.
        manager.mBinding.tvCountDown.text = String.format(
            context.getString(R.string.galvedex_count_down),
            (millisUntilFinished / 1000).toInt()
        )
        if (manager.mBinding.tvCountDown.isGone) {
            manager.mBinding.tvCountDown.isVisible = true
        }
    }

    override fun onFinish() {
        manager.mBinding.tvCountDown.isVisible = false
        manager.mBinding.llGalvedexFinish.isVisible = true
        manager.mRewardResult.value = true
        manager.remainingMillis = 0L
        manager.isCounting = false
    }
}

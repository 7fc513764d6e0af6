package com.bralerix.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dk.ActivityPartnerWebPageBinding

/**
 * Counts the reward time while the page is resumed. setup only records the time, so calling it
 * again starts no second timer.
 */
class GalvedexTimeManager(val mBinding: ActivityPartnerWebPageBinding) : LifecycleEventObserver {

    var remainingMillis = 0L
    var isCounting = false
    var requestCode = 2
        private set
    val mRewardResult = MutableLiveData<Boolean>()
    val rewardResult: LiveData<Boolean> = mRewardResult
    private var paused = false
    private var timer: GalvedexCountDownTimer? = null

    init {
        // A dialog over the page takes the window focus; getting it back means the dialog is gone.
        mBinding.root.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) setPaused(false)
        }
    }

    fun setup(requestType: Int, rewardTime: Int) {
        requestCode = requestType
        remainingMillis = rewardTime * 1000L
        isCounting = rewardTime > 0
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) stop() else start()
    }

    fun shouldShowExitDialog() = isCounting

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> if (!paused) start()
            Lifecycle.Event.ON_PAUSE -> stop()
            else -> {}
        }
    }

    private fun start() {
        if (isCounting && timer == null) {
            timer = GalvedexCountDownTimer(remainingMillis, this, 1000).also { it.start() }
        }
    }

    private fun stop() {
        timer?.cancel()
        timer = null
    }
}

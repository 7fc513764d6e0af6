package com.wallo.util

import android.animation.Animator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Runs the animator while the page is resumed and ends it with the page
class LifecycleAnimator(private val animator: Animator) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> if (animator.isPaused) animator.resume() else animator.start()
            Lifecycle.Event.ON_PAUSE -> animator.pause()
            Lifecycle.Event.ON_DESTROY -> animator.end()
            else -> {}
        }
    }
}

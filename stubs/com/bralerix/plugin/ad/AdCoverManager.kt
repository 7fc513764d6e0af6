// Stand-in for the ad network's full-screen cover ads: none is ever shown, so no listener is called.
package com.bralerix.plugin.ad

import androidx.lifecycle.LifecycleOwner

object AdCoverManager {
    fun register(owner: LifecycleOwner, listener: Listener) {}

    fun onAddObserver() {}

    fun onRemoveObserver() {}

    interface Listener {
        fun onCoverShow()

        fun onCoverHide()

        fun onCoverAdUnlock() {}
    }
}

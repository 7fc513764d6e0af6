/*
 * Keeps two process-wide flags that lifecycle observers flip as registered hosts start, resume,
 * pause, stop and are destroyed.
 */
package appstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Whether the screen that registered last is paused or stopped
object AppState {
    var isPaused = false
        private set
    var isStopped = false
        private set

    /**
     * Each call adds a new observer and nothing here removes it, so with several hosts registered
     * the flags follow whichever host sent the latest event.
     */
    fun register(host: Host, id: Int) {
        host.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> isStopped = false
                Lifecycle.Event.ON_RESUME -> isPaused = false
                Lifecycle.Event.ON_PAUSE -> isPaused = true
                Lifecycle.Event.ON_STOP -> isStopped = true
                // Destroy clears both flags, so the state reads as neither paused nor stopped
                // afterwards.
                Lifecycle.Event.ON_DESTROY -> {
                    isPaused = false
                    isStopped = false
                }
                else -> {}
            }
        })
    }

    interface Host : LifecycleOwner
}

/*
 * Supplies a LifecycleOwner, or null when the implementer has none.
 */
package xo

import androidx.lifecycle.LifecycleOwner

interface LifecycleProvider {
    fun getLifecycleOwner(): LifecycleOwner?
}

/*
 * Adapts a Kotlin lambda to a LiveData Observer, handing each value straight through.
 */
package wq

import androidx.lifecycle.Observer

class LiveDataObserver<T>(private val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = block(value)
}

/*
 * Passes an Event's content to onEvent only the first time it is delivered; redeliveries and null
 * content are dropped.
 */
package event

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>) {
        event.getContentIfNotHandled()?.let(onEvent)
    }
}

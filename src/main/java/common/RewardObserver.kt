package common

import androidx.lifecycle.Observer

// A value that its observer takes once, so a new observer doesn't act on it again
class RewardEvent<T>(private val content: T) {
    private var handled = false

    fun take(): T? = if (handled) null else content.also { handled = true }
}

class RewardObserver<T>(private val onEvent: (T) -> Unit) : Observer<RewardEvent<T>> {
    override fun onChanged(event: RewardEvent<T>) {
        event.take()?.let(onEvent)
    }
}

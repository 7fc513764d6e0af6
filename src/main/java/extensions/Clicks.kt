package extensions

import android.os.SystemClock
import android.view.View

private const val SINGLE_CLICK_INTERVAL = 500L

fun View.clicks(block: () -> Unit) {
    setOnClickListener { block() }
}

// Taps that come within SINGLE_CLICK_INTERVAL of the last handled one are dropped
fun View.singleClick(block: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= SINGLE_CLICK_INTERVAL) {
            last = now
            block()
        }
    }
}

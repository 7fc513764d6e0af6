/*
 * Passes a click on only when 500 ms have gone by since the last click it passed: of clicks at
 * 1000, 1300 and 1600 ms, the middle one is dropped.
 */
package rg

import android.os.SystemClock
import android.view.View

class ClickHandler(private val listener: View.OnClickListener) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) return
        lastClick = now
        listener.onClick(v)
    }

    private companion object {
        const val INTERVAL = 500L
    }
}

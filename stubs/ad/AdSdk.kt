// Stand-in for the ad network's SDK: it starts at once and preloads nothing.
package ad

import android.content.Context
import androidx.fragment.app.FragmentActivity

object AdSdk {
    private var initialized = false
    private val initListeners = mutableListOf<InitListener>()
    val configListener: () -> Unit = {}

    fun init(context: Context) {
        initialized = true
    }

    fun addInitListener(l: InitListener) {
        if (initialized) l.onInitialized() else initListeners += l
    }

    fun preload(activity: FragmentActivity) {}

    interface InitListener {
        fun onInitialized()
    }
}

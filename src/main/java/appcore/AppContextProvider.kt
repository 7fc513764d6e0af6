/*
 * Single shared instance, from getInstance(), that returns whatever App.getContext() gives; the
 * private constructor blocks others.
 */
package appcore

import android.content.Context
import com.bralerix.plugin.manager.App

class AppContextProvider private constructor() {
    fun getContext(): Context = App.getContext()

    companion object {
        private val instance = AppContextProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Single shared instance, from getInstance(), that returns whatever App.getContext() gives; the
 * private constructor blocks others.
 */
package appcontext

import android.content.Context
import com.bralerix.plugin.manager.App

class ContextProvider private constructor() {
    fun getContext(): Context = App.getContext()

    companion object {
        private val instance = ContextProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}

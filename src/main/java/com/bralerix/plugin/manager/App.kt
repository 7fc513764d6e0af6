/*
 * Keeps the application object in a static field at creation, so code anywhere can reach a
 * context.
 */
package com.bralerix.plugin.manager

import android.app.Application
import android.content.Context

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}

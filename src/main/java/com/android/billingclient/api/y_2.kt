package com.android.billingclient.api

import android.view.View
import kotlinx.coroutines.delay

object y_2 {
    @JvmStatic
    fun t(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun K(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun v(view: View) {
        view.visibility = View.INVISIBLE
    }

    suspend fun l(millis: Long) = delay(millis)
}

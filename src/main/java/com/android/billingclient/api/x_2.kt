package com.android.billingclient.api

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import java.security.MessageDigest

object x_2 {
    @JvmField
    var f: String? = null

    @JvmStatic
    fun V(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun E0(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    @Suppress("DEPRECATION")
    fun f0(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo?.isConnected == true
}

package com.android.billingclient.api

import java.security.MessageDigest

object x_2 {
    @JvmField
    var f: String? = null

    @JvmStatic
    fun V(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}

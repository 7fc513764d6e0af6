/*
 * Holds a global user key and hashes strings with MD5 into 32 lowercase hex characters.
 */
package util

import java.security.MessageDigest

object AppUtils {
    @JvmField
    var userKey: String? = null

    @JvmStatic
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}

/*
 * Reads a Parcelable with the typed lookup on API 33 and later, and otherwise with the untyped one
 * plus an unchecked cast.
 */
package app.util

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

fun <T> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, clazz)
    } else {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        getParcelable<Parcelable>(key) as T?
    }

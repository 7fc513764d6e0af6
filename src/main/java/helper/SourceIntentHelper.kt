package helper

import android.content.Intent
import android.os.Build

object SourceIntentHelper {
    fun <T> getParcelableExtraCompat(intent: Intent, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(key, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            intent.getParcelableExtra<android.os.Parcelable>(key) as T?
        }

    fun <T> getParcelable(intent: Intent, key: String, clazz: Class<T>): T? = getParcelableExtraCompat(intent, key, clazz)
}

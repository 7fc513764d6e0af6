package helper

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import java.io.Serializable

object SourceIntentHelper {
    @Suppress("DEPRECATION")
    fun <T : Serializable> getSerializableCompat(intent: Intent, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(key, clazz) else clazz.cast(intent.getSerializableExtra(key))

    @Suppress("DEPRECATION")
    fun <T : Parcelable> getParcelableCompat(intent: Intent, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(key, clazz) else intent.getParcelableExtra(key)
}

/*
 * Reads tracking strings and object extras from an Intent. From Android 13 (TIRAMISU) on it uses
 * the typed getParcelableExtra and getSerializableExtra; before that it uses the untyped ones and
 * checks the result with clazz.cast. getParcelable and getParcelableCompat both delegate to
 * getParcelableExtraCompat.
 */
package helper

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import java.io.Serializable

object SourceIntentHelper {
    fun getPageName(intent: Intent): String? = intent.getStringExtra("key_page_name")

    /**
     * A missing source reads as an empty string, while a missing page name stays null.
     */
    fun getSource(intent: Intent): String = intent.getStringExtra("key_source").orEmpty()

    fun <T> getParcelableExtraCompat(intent: Intent, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(key, clazz)
        } else {
            // Before Android 13, clazz.cast throws ClassCastException if the extra holds another
            // type; a null extra stays null.
            @Suppress("DEPRECATION")
            clazz.cast(intent.getParcelableExtra(key))
        }

    fun <T> getParcelable(intent: Intent, key: String, clazz: Class<T>): T? = getParcelableExtraCompat(intent, key, clazz)

    @Suppress("DEPRECATION")
    fun <T : Serializable> getSerializableCompat(intent: Intent, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(key, clazz) else clazz.cast(intent.getSerializableExtra(key))

    fun <T : Parcelable> getParcelableCompat(intent: Intent, key: String, clazz: Class<T>): T? = getParcelableExtraCompat(intent, key, clazz)
}

/*
 * Reads a serializable extra, giving null when it is missing or of another class.
 */
package rg

import android.content.Intent

object SourceIntentHelper {
    fun <T> getTypedExtra(intent: Intent, key: String, clazz: Class<T>): T? =
        intent.getSerializableExtra(key)?.let { if (clazz.isInstance(it)) clazz.cast(it) else null }
}

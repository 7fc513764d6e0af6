/*
 * Stores and reads the key_source extra; source returns an empty string for a null intent or a
 * missing extra.
 */
package helper

import android.content.Intent

fun Intent.putSource(source: String?) {
    putExtra("key_source", source)
}

fun source(intent: Intent?): String = intent?.getStringExtra("key_source").orEmpty()

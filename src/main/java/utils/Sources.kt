/*
 * Reads the "key_source" string from an intent's extras or from a bundle; null when absent.
 */
package utils

import android.content.Intent
import android.os.Bundle

fun Intent.getSource(): String? = getStringExtra("key_source")

fun Bundle.getSourceExtra(): String? = getString("key_source")

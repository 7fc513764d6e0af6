/*
 * Packs the five strings into a Bundle under fixed keys; activateSource goes under
 * activate_source, and the others under their own names.
 */
package flog

import android.os.Bundle

object FlogBundleBuilder {

    fun build(source: String, name: String, key: String, type: String, activateSource: String): Bundle = Bundle().apply {
        putString("name", name)
        putString("key", key)
        putString("source", source)
        putString("type", type)
        putString("activate_source", activateSource)
    }
}

/*
 * Packs a source and a from value into a Bundle under those keys.
 */
package setup

import androidx.core.os.bundleOf

object SetupBundles {
    fun create(source: String, from: String) = bundleOf("source" to source, "from" to from)
}

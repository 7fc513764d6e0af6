/*
 * Packs a type and a source string into a Bundle under matching keys.
 */
package source

import android.os.Bundle
import androidx.core.os.bundleOf

object SourceBundles {
    fun create(type: String, source: String): Bundle = bundleOf("type" to type, "source" to source)
}

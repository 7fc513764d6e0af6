/*
 * Converts text to a decorative font and exposes the font that is applied. format replaces each
 * ASCII letter with the entry at its alphabet index in the resource's lower or upper table;
 * current and apply pass through to ZalleRioManager.
 */
package font

import android.app.Application
import com.bralerix.zallerio.model.ZalleRioResouce
import coolfontcore.ZalleRioManager

class CoolFontFormatter private constructor() {
    /**
     * For example, "c" becomes lower[2]. A table too short for the index leaves the letter
     * unchanged, and so do digits, symbols and non-ASCII letters.
     */
    fun format(text: String, resource: ZalleRioResouce): CharSequence = buildString {
        text.forEach {
            append(
                when (it) {
                    in 'a'..'z' -> resource.lower.getOrNull(it - 'a') ?: it
                    in 'A'..'Z' -> resource.upper.getOrNull(it - 'A') ?: it
                    else -> it
                }
            )
        }
    }

    val current: ZalleRioResouce? get() = ZalleRioManager.getInstance().current

    // The keyboard writes every letter in the applied font
    fun apply(context: Application, resource: ZalleRioResouce) = ZalleRioManager.getInstance().apply(context, resource)

    companion object {
        @JvmField
        val instance = CoolFontFormatter()

        @JvmStatic
        fun getInstance() = instance
    }
}

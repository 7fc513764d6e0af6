package font

import com.bralerix.zallerio.model.ZalleRioResouce

class CoolFontFormatter private constructor() {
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

    companion object {
        private val instance = CoolFontFormatter()

        @JvmStatic
        fun getInstance() = instance
    }
}

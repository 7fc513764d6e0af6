package android.support.v4.media

import android.os.Bundle
import androidx.core.os.bundleOf

object f_2 {
    @JvmStatic
    fun e(key: String, value: String): Bundle = bundleOf(key to value)
}

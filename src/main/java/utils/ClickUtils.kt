package utils

import android.view.View
import extensions.singleClick

object ClickUtils {
    fun setSingleClickListener(view: View, block: () -> Unit) = view.singleClick(block)
}

package util

import android.content.Context

object DisplayUtils {
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels
}

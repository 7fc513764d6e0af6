/*
 * Reads the screen width and converts dp to whole pixels, rounding by adding 0.5: 3 dp at density
 * 1.5 gives 5.
 */
package util

import android.content.Context

object DisplayUtils {
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    fun dpToPx(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

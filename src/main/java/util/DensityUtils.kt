/*
 * Converts dp to pixels with the system density as an unrounded Float; 8 dp at density 2.0 gives
 * 16.0.
 */
package util

import android.content.res.Resources

object DensityUtils {
    fun dpToPx(dp: Int) = dp * Resources.getSystem().displayMetrics.density
}

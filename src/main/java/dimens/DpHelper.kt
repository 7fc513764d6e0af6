/*
 * Converts dp to px with the system display density, rounding by adding 0.5 before truncating; for
 * example, 10 dp at density 2.75 gives 28.
 */
package dimens

import android.content.res.Resources

object DpHelper {
    fun dp(value: Int) = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

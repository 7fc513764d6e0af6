/*
 * Color helpers that replace a color's alpha and render a drawable resource as a one-color bitmap.
 */
package colorutil

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

object ColorUtils {
    /**
     * Keeps red, green and blue; for example, alpha 128 on opaque red gives 0x80FF0000.
     */
    fun withAlpha(alpha: Int, color: Int) = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))

    fun tintBitmap(res: Resources, @DrawableRes id: Int, color: Int): Bitmap {
        // mutate keeps the color filter off the drawable state shared with other users of the same
        // resource.
        val drawable = ResourcesCompat.getDrawable(res, id, null)!!.mutate()
        // Needs a drawable with an intrinsic size; one reporting -1 makes bitmap creation fail.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        // SRC_IN keeps the drawable's alpha shape and paints every visible pixel in the given
        // color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}

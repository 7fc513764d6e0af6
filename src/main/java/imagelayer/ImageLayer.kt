/*
 * drawTo maps frame onto the canvas size, then fills that rectangle with a light grey placeholder
 * or with the middle of the bitmap. contains tests points in the same fractional space.
 */
package imagelayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.bralerix.ui.maker.Layer
import kotlin.math.max

// A photo slot; frame is in fractions of the maker's size, the photo is centre-cropped into it
class ImageLayer(val frame: RectF) : Layer() {
    var bitmap: Bitmap? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val placeholderPaint = Paint().apply { color = Color.LTGRAY }

    override fun isEditOnly() = bitmap == null

    /**
     * x and y must be fractions of the maker's size, not pixels.
     */
    fun contains(x: Float, y: Float) = frame.contains(x, y)

    override fun drawTo(canvas: Canvas, width: Int, height: Int) {
        val dst = RectF(frame.left * width, frame.top * height, frame.right * width, frame.bottom * height)
        // Without a bitmap only the placeholder is drawn.
        val image = bitmap ?: return canvas.drawRect(dst, placeholderPaint)
        // The larger ratio makes the photo cover dst. For example, a 200x100 dst over a 400x400
        // photo gives scale 0.5, a 400x200 source rectangle, left 0 and top 100.
        val scale = max(dst.width() / image.width, dst.height() / image.height)
        val srcWidth = dst.width() / scale
        val srcHeight = dst.height() / scale
        val left = (image.width - srcWidth) / 2
        val top = (image.height - srcHeight) / 2
        canvas.drawBitmap(image, Rect(left.toInt(), top.toInt(), (left + srcWidth).toInt(), (top + srcHeight).toInt()), dst, paint)
    }
}

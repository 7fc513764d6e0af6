/*
 * Position and zoom live in one matrix from bitmap pixels to view coordinates. resetMatrix centres
 * the viewport and cover-fits the bitmap whenever the size, bitmap or ratio changes. Drags and
 * pinches post onto the matrix, and keepCovered then pulls it back so the bitmap fills the
 * viewport again. crop maps the viewport back through the inverse matrix.
 */
package com.lyft.android.scissors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// Shows a bitmap behind a fixed viewport of viewportRatio (width / height); drag and pinch move the
// bitmap, crop() cuts out what the viewport frames, or gives null while there is no bitmap
class CropBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var viewportRatio = 1f
        set(value) {
            field = value
            resetMatrix()
        }

    private var bitmap: Bitmap? = null
    private val imageMatrix = Matrix()
    private val viewport = RectF()
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Zooms about the fingers' focus point; keepCovered then undoes any shrink below the
            // viewport.
            imageMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepCovered()
            return true
        }
    })

    fun setImageBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        resetMatrix()
    }

    fun crop(): Bitmap? {
        val bitmap = bitmap ?: return null
        val inverse = Matrix().also { imageMatrix.invert(it) }
        val rect = RectF(viewport).also { inverse.mapRect(it) }
        // At scale 2, with the bitmap drawn from view x 0 and the viewport at x 100, the crop
        // starts at bitmap x 50; clamping guards against rounding past the edges.
        val left = rect.left.roundToInt().coerceIn(0, bitmap.width - 1)
        val top = rect.top.roundToInt().coerceIn(0, bitmap.height - 1)
        val width = min(rect.width().roundToInt(), bitmap.width - left)
        val height = min(rect.height().roundToInt(), bitmap.height - top)
        return Bitmap.createBitmap(bitmap, left, top, width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = resetMatrix()

    private fun resetMatrix() {
        val bitmap = bitmap ?: return
        // There is nothing to place before the first layout; onSizeChanged calls this again once
        // the size is known.
        if (width == 0 || height == 0) return
        var w = width.toFloat()
        // Fits the full width first, then the full height if that is too tall: in a 1000 by 800
        // view with ratio 1, h of 1000 exceeds 800, so the viewport becomes 800 by 800.
        var h = w / viewportRatio
        if (h > height) {
            h = height.toFloat()
            w = h * viewportRatio
        }
        viewport.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        // The larger scale covers both axes: a 400 by 200 bitmap in an 800 by 800 viewport takes
        // max(2, 4) = 4, giving 1600 by 800, which is centred next.
        val scale = max(w / bitmap.width, h / bitmap.height)
        imageMatrix.setScale(scale, scale)
        imageMatrix.postTranslate(viewport.centerX() - bitmap.width * scale / 2, viewport.centerY() - bitmap.height * scale / 2)
        invalidate()
    }

    private fun imageBounds(bitmap: Bitmap) =
        RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()).also { imageMatrix.mapRect(it) }

    private fun keepCovered() {
        val bitmap = bitmap ?: return
        var bounds = imageBounds(bitmap)
        // A pinch that left the bitmap smaller than the viewport is scaled back up about the
        // viewport centre until it fits on both axes.
        if (bounds.width() < viewport.width() || bounds.height() < viewport.height()) {
            val scale = max(viewport.width() / bounds.width(), viewport.height() / bounds.height())
            imageMatrix.postScale(scale, scale, viewport.centerX(), viewport.centerY())
            bounds = imageBounds(bitmap)
        }
        // With the bitmap now at least as large as the viewport, at most one side per axis can
        // show a gap, and that side is moved to the edge.
        val dx = when {
            bounds.left > viewport.left -> viewport.left - bounds.left
            bounds.right < viewport.right -> viewport.right - bounds.right
            else -> 0f
        }
        val dy = when {
            bounds.top > viewport.top -> viewport.top - bounds.top
            bounds.bottom < viewport.bottom -> viewport.bottom - bounds.bottom
            else -> 0f
        }
        imageMatrix.postTranslate(dx, dy)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // The scale detector sees each event first; a move pans only while no pinch is running.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress) {
            imageMatrix.postTranslate(event.x - lastX, event.y - lastY)
            keepCovered()
        }
        // Stored on every event, including down, so the first move measures from where the finger
        // landed.
        lastX = event.x
        lastY = event.y
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = bitmap ?: return
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)
        canvas.drawRect(0f, 0f, width.toFloat(), viewport.top, dimPaint)
        canvas.drawRect(0f, viewport.bottom, width.toFloat(), height.toFloat(), dimPaint)
        canvas.drawRect(0f, viewport.top, viewport.left, viewport.bottom, dimPaint)
        canvas.drawRect(viewport.right, viewport.top, width.toFloat(), viewport.bottom, dimPaint)
        canvas.drawRect(viewport, borderPaint)
    }
}

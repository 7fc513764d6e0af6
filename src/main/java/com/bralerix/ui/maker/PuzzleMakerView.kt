/*
 * Draws the layers of layerManager in list order, so later layers paint over earlier ones, and
 * sends a finished tap to the click listener as the topmost image layer under the finger.
 */
package com.bralerix.ui.maker

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import imagelayer.ImageLayer

class PuzzleMakerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var layerManager: LayerManager? = null
        set(value) {
            field = value
            invalidate()
        }
    private var onLayerClick: ((ImageLayer) -> Unit)? = null

    fun setOnLayerClick(listener: (ImageLayer) -> Unit) {
        onLayerClick = listener
    }

    override fun onDraw(canvas: Canvas) {
        layerManager?.layers?.forEach { it.drawTo(canvas, width, height) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Touch points become fractions of the view size, e.g. (540, 960) on a 1080×1920 view
            // gives (0.5, 0.5), and lastOrNull picks the layer drawn last.
            layerManager?.layers?.filterIsInstance<ImageLayer>()
                ?.lastOrNull { it.contains(event.x / width, event.y / height) }
                ?.let { onLayerClick?.invoke(it) }
        }
        // Returning true claims the DOWN event, without which the UP would never arrive here.
        return true
    }
}

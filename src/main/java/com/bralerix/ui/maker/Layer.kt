package com.bralerix.ui.maker

import android.graphics.Canvas

abstract class Layer {
    open fun isEditOnly() = false

    // Placed by the maker view's size; the export draws on a canvas of that size, a window's canvas is larger
    abstract fun drawTo(canvas: Canvas, width: Int = canvas.width, height: Int = canvas.height)
}

class BackgroundLayer(private val color: Int) : Layer() {
    override fun drawTo(canvas: Canvas, width: Int, height: Int) = canvas.drawColor(color)
}

class LayerManager(val layers: List<Layer>)

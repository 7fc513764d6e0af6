package com.bralerix.ui.maker

import android.graphics.Canvas

abstract class Layer {
    open fun isEditOnly() = false

    abstract fun drawTo(canvas: Canvas)
}

class BackgroundLayer(private val color: Int) : Layer() {
    override fun drawTo(canvas: Canvas) = canvas.drawColor(color)
}

class LayerManager(val layers: List<Layer>)

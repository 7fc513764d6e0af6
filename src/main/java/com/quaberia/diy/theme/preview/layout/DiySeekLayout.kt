/*
 * Provides a titled, horizontally laid-out seek bar and a single-method listener. Subclasses fix
 * the range through max and assign listener, and only user drags are forwarded, so progress set
 * from code stays silent.
 */
package com.quaberia.diy.theme.preview.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

fun interface ValueChangedListener {
    fun onValueChanged(value: Int)
}

// A titled seek bar; the DIY preview's editors are built on it
open class DiySeekLayout(context: Context, attrs: AttributeSet?, title: Int, max: Int) : LinearLayout(context, attrs) {
    /**
     * Public so subclasses and callers can set progress directly; max fixes the range at 0 to max.
     */
    val seekBar = SeekBar(context).also { it.max = max }
    var listener: ValueChangedListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).also { it.setText(title) })
        // Zero width with weight 1 lets the bar fill whatever space the title leaves.
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser filters out progress set from code, such as bind or setBlur.
                if (fromUser) listener?.onValueChanged(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }
}

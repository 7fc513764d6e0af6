/*
 * Inflates its preview layout into itself and exposes the title, three sample text views and the
 * sample strings, so callers can recolour all of them at once.
 */
package com.bralerix.ui.themes.group.zallerio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

// The cool-font preview of a theme pack: a title and sample lines
class RalveTraZalleRioLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Looks the views up at construction and throws if any id is missing from the inflated layout.
     */
    class Binding(private val rootView: LinearLayout) : ViewBinding {
        val tvTitle: TextView = ViewCompat.requireViewById(rootView, R.id.tvZalleRioTitle)
        val samples = listOf<TextView>(
            ViewCompat.requireViewById(rootView, R.id.tvZalleRioSample1),
            ViewCompat.requireViewById(rootView, R.id.tvZalleRioSample2),
            ViewCompat.requireViewById(rootView, R.id.tvZalleRioSample3)
        )

        override fun getRoot() = rootView
    }

    /**
     * This block must stay above viewBinding: properties and init blocks run in declaration order,
     * and Binding needs the views already inflated.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_ralvetra_zallerio, this, true)
    }

    val viewBinding = Binding(this)
    val textViews get() = viewBinding.samples
    /**
     * Read from resources; the number of strings is not tied to the three sample views.
     */
    val sampleTexts: List<String> = resources.getStringArray(R.array.theme_pack_zallerio_samples).toList()

    fun setPreviewColor(color: Int) {
        viewBinding.tvTitle.setTextColor(color)
        textViews.forEach { it.setTextColor(color) }
    }
}

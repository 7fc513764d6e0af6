/*
 * Holds a click listener that does nothing, plus four ValueChangedListener adapters. Each adapter
 * forwards a slider value to the preview fragment's view model, one for each of blur, key border
 * opacity, text color and text alpha.
 */
package theme.preview

import android.view.View
import com.quaberia.diy.theme.preview.layout.ValueChangedListener

// Taps on the preview's editor strips stay there, off the keyboard below
object PreviewClickAction : View.OnClickListener {
    override fun onClick(v: View) {}
}

/**
 * Every callback reads fragment.viewModel each time a value changes, so that view model must be
 * available whenever a slider moves.
 */
class BlurChangedCallback(private val fragment: ThemePreviewFragment) : ValueChangedListener {
    override fun onValueChanged(value: Int) = fragment.viewModel.setBlur(value)
}

class ButtonAlphaChangedCallback(private val fragment: ThemePreviewFragment) : ValueChangedListener {
    override fun onValueChanged(value: Int) = fragment.viewModel.setKeyBorderOpacity(value)
}

class FontColorChangedCallback(private val fragment: ThemePreviewFragment) : ValueChangedListener {
    override fun onValueChanged(value: Int) = fragment.viewModel.setTextColor(value)
}

class FontAlphaChangedCallback(private val fragment: ThemePreviewFragment) : ValueChangedListener {
    override fun onValueChanged(value: Int) = fragment.viewModel.setTextAlpha(value)
}

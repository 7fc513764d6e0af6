package themedata

import android.graphics.drawable.Drawable
import com.bralerix.model.CustomTheme2
import theme.ThemeManager

// A saved DIY theme as the keyboard's current theme
class CustomCurrentTheme(val theme: CustomTheme2) : ThemeManager.CurrentTheme {
    override val name get() = theme.name
    override val key get() = theme.key

    override fun hasSound() = theme.sound != null

    override fun getIcon(): Drawable? = theme.imagePath?.let { Drawable.createFromPath(it) }
}

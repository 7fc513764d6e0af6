package theme

import android.graphics.drawable.Drawable

// The keyboard theme in use; nothing applies one to the keyboard engine yet
class ThemeManager {
    var currentTheme: CurrentTheme? = null

    interface CurrentTheme {
        fun hasSound(): Boolean

        fun getIcon(): Drawable?
    }

    object Holder {
        @JvmField
        val INSTANCE = ThemeManager()
    }
}

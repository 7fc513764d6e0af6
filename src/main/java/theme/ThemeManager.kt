package theme

import com.kika.kikaguide.moduleBussiness.theme.model.Theme

class ThemeManager {

    var currentTheme: Theme? = null

    object Holder {
        val instance = ThemeManager()
    }
}

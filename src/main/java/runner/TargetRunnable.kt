package runner

import theme.preview.ThemePreviewFragment

class TargetRunnable(private val target: Any, private val id: Int) : Runnable {
    override fun run() {
        when (id) {
            // The DIY preview, back on screen, shows the theme's current state
            24 -> (target as ThemePreviewFragment).updateLayoutVisibility()
        }
    }
}

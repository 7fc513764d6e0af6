/*
 * Shares one ThemeManager through Holder and keeps the current theme in it. applyTheme wraps a
 * DiyTheme in a CurrentTheme adapter. Feature opens the puzzle wallpaper dialog for a URI and uses
 * source as the fragment tag.
 */
package theme

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.puzzle.PuzzleWallpaperSetDialog
import com.bralerix.plugin.track.TrackSpec
import themesave.DiyTheme

// The keyboard theme in use; nothing applies one to the keyboard engine yet
class ThemeManager {
    /**
     * Null until applyTheme runs or a caller assigns it.
     */
    var currentTheme: CurrentTheme? = null

    /**
     * Rescans the downloaded theme packs through LocalThemeManager's shared instance.
     */
    fun refreshLocalThemes() = themedata.LocalThemeManager.Holder.instance.refresh()

    interface CurrentTheme {
        val name: String?
        val key: String?

        fun hasSound(): Boolean

        fun getIcon(): Drawable?
    }

    object Holder {
        @JvmField
        val INSTANCE = ThemeManager()
        /**
         * The same object as INSTANCE, for Kotlin callers.
         */
        val instance get() = INSTANCE
    }

    class Feature {
        fun applyWallpaper(fm: FragmentManager, uri: Uri?, spec: TrackSpec, source: String) {
            PuzzleWallpaperSetDialog().apply {
                arguments = bundleOf(PuzzleWallpaperSetDialog.KEY_WALLPAPER_URI to uri)
            }.show(fm, source)
        }
    }

    companion object {
        val feature = Feature()
    }

    fun applyTheme(theme: DiyTheme) {
        currentTheme = object : CurrentTheme {
            override val name = theme.name
            override val key = theme.key

            // A missing custom part counts as volume 0, so there is no sound; any positive volume
            // means sound.
            override fun hasSound() = (theme.customTheme?.soundVolume ?: 0) > 0

            override fun getIcon(): Drawable? = null
        }
    }
}

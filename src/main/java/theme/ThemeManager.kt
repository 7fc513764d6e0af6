package theme

import android.net.Uri
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.puzzle.PuzzleWallpaperSetDialog
import com.bralerix.plugin.track.TrackSpec

class ThemeManager {
    object Holder {
        val instance = ThemeManager()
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
}

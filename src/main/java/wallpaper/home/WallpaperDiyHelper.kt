package wallpaper.home

import androidx.lifecycle.ViewModelProvider
import app.galvedex.GalvedexViewModel
import com.bralerix.plugin.track.TrackSpec

object WallpaperDiyHelper {
    // The tab has already made its partner view model, so the provider hands back that one
    fun handleGalvedexEntry(fragment: WallpaperHomeFragment) {
        ViewModelProvider(fragment).get(GalvedexViewModel::class.java)
            .openGalvedexEntry(fragment.requireActivity(), "wallpaper", TrackSpec())
    }
}

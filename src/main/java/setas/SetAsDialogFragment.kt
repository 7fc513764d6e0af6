/*
 * Shows three choices that map to WallpaperManager flags and sets the wallpaper for the chosen
 * screens. setWallpaper loads the image through Glide on the IO dispatcher, applies it with those
 * flags and adds the wallpaper to MyWallpaperStore. After that it logs an event, posts the flags
 * as the fragment result and closes the dialog. The arguments must hold a Wallpaper under
 * "wallpaper".
 */
package setas

import android.app.WallpaperManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.wallpaper.management.MyWallpaperStore
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.TrackParams
import tracking.TrackSpecLogger
import util.ResourceUtils

// Sets the wallpaper on the home screen, the lock screen or both, then answers "wallpaper_set"
class SetAsDialogFragment : DialogFragment() {

    /**
     * Read from the arguments on every access; it throws if the arguments or the "wallpaper" entry
     * are missing.
     */
    private val wallpaper get() = requireArguments().getParcelable<Wallpaper>("wallpaper")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_set_as, container, false)
        // Both is the bitwise OR of FLAG_SYSTEM and FLAG_LOCK, and that combined value is what the
        // result bundle carries.
        mapOf(
            R.id.tvHomeScreen to WallpaperManager.FLAG_SYSTEM,
            R.id.tvLockScreen to WallpaperManager.FLAG_LOCK,
            R.id.tvBoth to (WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK),
        ).forEach { (id, which) ->
            ViewCompat.requireViewById<View>(view, id).setOnClickListener { setWallpaper(which) }
        }
        return view
    }

    fun showDialog(fm: FragmentManager, tag: String) {
        show(fm, tag)
    }

    private fun setWallpaper(which: Int) {
        val context = requireContext().applicationContext
        // A serializable "content_file" argument takes priority; otherwise ResourceUtils derives
        // the image from the wallpaper.
        val model = requireArguments().getSerializable("content_file") ?: ResourceUtils.imageOf(wallpaper, resources)
        lifecycleScope.launch {
            val set = withContext(Dispatchers.IO) {
                // submit().get() blocks, hence the IO dispatcher; the bitmap is applied and the
                // wallpaper stored only after a successful load, and a failed load makes set
                // false.
                runCatching { Glide.with(context).asBitmap().load(model).submit().get() }.onSuccess {
                    WallpaperManager.getInstance(context).setBitmap(it, null, true, which)
                    MyWallpaperStore.add(wallpaper)
                }.isSuccess
            }
            // When the load fails, the dialog stays open and nothing is logged or returned.
            if (!set) return@launch
            TrackSpecLogger.log("wallpaper_set_as", "set", TrackParams().apply {
                add("key", wallpaper.getKey())
                add("which", which.toString())
                arguments?.getString("page_name")?.let { add("page_name", it) }
            })
            // Listeners registered for "wallpaper_set" read the flags under "which".
            setFragmentResult("wallpaper_set", bundleOf("which" to which))
            dismiss()
        }
    }
}

/*
 * Hosts WallpaperManagementFragment in the myContent container and gives it this fragment's
 * StickerManager. The Edit label toggles the manager's deleteMode.
 */
package mine

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseBindingFragment
import app.databinding.FragmentMyBinding
import app.sticker.StickerManager
import app.wallpaper.management.WallpaperManagementFragment
import com.ikeyboard.theme.love.heart.neon.R

// The My tab: the user's own wallpapers, with Edit turning delete mode on and off
class MyFragment : BaseBindingFragment<FragmentMyBinding>() {
    private val manager = StickerManager()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentMyBinding.inflate(inflater, container, false)

    override fun setupViews() {
        // The existing child is looked up first, so when the fragment is recreated it reuses the
        // restored page instead of adding a second one.
        val page = childFragmentManager.findFragmentById(R.id.myContent) as WallpaperManagementFragment?
            ?: WallpaperManagementFragment().also { childFragmentManager.beginTransaction().add(R.id.myContent, it).commit() }
        // Set on every call, because the manager is new for each instance of this fragment.
        page.setManager(manager)
        binding!!.tvEdit.setOnClickListener {
            manager.deleteMode = !manager.deleteMode
            // The label follows the new mode: Done while delete mode is on, Edit otherwise.
            binding!!.tvEdit.setText(if (manager.deleteMode) R.string.my_done else R.string.my_edit)
        }
    }
}

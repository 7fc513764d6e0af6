/*
 * Shows one category's wallpapers in a three-column grid and opens a detail screen on tap.
 * newInstance puts the category key and type in the arguments, and the view model loads by that
 * key. Its load state drives the status view's loading and error parts, and its list feeds the
 * adapter. The stored type later decides which screen a tap opens.
 */
package wallpaper.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseBindingFragment
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.WallpaperCategory
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.selledor.AutoWallpaperDetailActivity
import com.bralerix.ui.maker.data.InsStoryTemplate
import com.bralerix.ui.puzzle.create.PuzzleWallpaperActivity
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import databinding.FragmentWallpaperCategoryBinding
import state.LoadState
import track.TrackSpecIntentHelper

// One page of the wallpaper tab: the wallpapers of one category
class WallpaperCategoryFragment : BaseBindingFragment<FragmentWallpaperCategoryBinding>() {

    private val viewModel: WallpaperCategoryViewModel by viewModels()
    private val adapter = WallpaperListAdapter { onWallpaperClick(it) }
    /**
     * Read from the arguments on each access; a missing key becomes an empty string through
     * orEmpty.
     */
    private val categoryKey get() = requireArguments().getString(KEY_CATEGORY).orEmpty()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentWallpaperCategoryBinding.inflate(inflater, container, false)

    override fun setupViews() {
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        binding.recyclerView.adapter = adapter
        // Retry reruns the same load for this category, which first resets the state to LOADING.
        binding.statusView.setRetryListener { viewModel.load(categoryKey) }
    }

    override fun observeData() {
        viewModel.loadState.observe(viewLifecycleOwner) {
            binding.statusView.setLoadingVisible(it == LoadState.LOADING)
            binding.statusView.setErrorVisible(it == LoadState.ERROR)
        }
        viewModel.wallpapers.observe(viewLifecycleOwner) { adapter.submit(it) }
        // Only the first observation starts a load: the view model survives view recreation, so a
        // non-null state means a load has already run or is running.
        if (viewModel.loadState.value == null) viewModel.load(categoryKey)
    }

    private fun onWallpaperClick(wallpaper: Wallpaper) {
        // auto_wallpaper and puzzle_wallpaper open their own screens, and any other or missing
        // type opens the standard detail; each passes a page name such as wallpaper_abc for key
        // abc.
        when (requireArguments().getString(KEY_TYPE)) {
            "auto_wallpaper" -> AutoWallpaperDetailActivity.start(requireContext(), wallpaper, "wallpaper_$categoryKey")
            "puzzle_wallpaper" -> startActivity(
                Intent(requireContext(), PuzzleWallpaperActivity::class.java)
                    .putExtra("extra_from_story_template", InsStoryTemplate.from(wallpaper))
                    .also { TrackSpecIntentHelper.putTrackSpec(it, TrackSpec().putExtra(TrackSpec.PAGE_NAME, "wallpaper_$categoryKey")) }
            )
            else -> WallpaperDetailNewActivity.start(requireContext(), wallpaper, "wallpaper_$categoryKey")
        }
    }

    companion object {
        private const val KEY_CATEGORY = "category_key"
        private const val KEY_TYPE = "category_type"

        fun newInstance(category: WallpaperCategory) = WallpaperCategoryFragment().apply {
            arguments = bundleOf(KEY_CATEGORY to category.key, KEY_TYPE to category.type)
        }
    }
}

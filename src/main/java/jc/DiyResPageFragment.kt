/*
 * Shows one DIY resource tab as a three-column grid of cells. setupViews wires the list and the
 * retry button, then load fetches this tab's resource list on the view's lifecycle scope, and
 * toCells maps that list to cells according to the tab index. A click goes to onItemClick, which
 * either hands the item straight to the listener or first downloads its file into the cache and
 * passes it on afterwards. The tab index is read from the KEY_TAB argument, which ThemePageAdapter
 * sets. ThemePageAdapter also sets listener and currentThemeItem before the page is shown.
 */
package jc

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseBindingFragment
import com.kika.kikaguide.moduleBussiness.Lock
import com.quaberia.diy.theme.res.bg.model.BackgroundCurrentThemeItem
import com.quaberia.diy.theme.res.bg.model.DiyBackgroundItem
import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.font.model.DiyFontInfoItem
import com.quaberia.diy.theme.res.model.toDiyBackgroundList
import com.quaberia.diy.theme.res.model.toDiyButtonEffectList
import com.quaberia.diy.theme.res.model.toDiyButtonList
import com.quaberia.diy.theme.res.model.toDiySoundList
import com.quaberia.diy.theme.res.sound.model.DiySoundItem
import dk.DiyResPageBinding
import java.io.File
import kotlinx.coroutines.launch
import mc.DiyItemSelectListener
import repository.DiyResourceList
import repository.DiyResourceRepository

// One tab of the DIY editor: the resources of its kind from the content server
class DiyResPageFragment : BaseBindingFragment<DiyResPageBinding>() {
    /**
     * Receives the picked resources; while it is null, a click does nothing.
     */
    var listener: DiyItemSelectListener? = null
    /**
     * When set, tab 0 shows it as the first cell, ahead of the server's backgrounds.
     */
    var currentThemeItem: BackgroundCurrentThemeItem? = null
    /**
     * Built once per fragment instance; every cell click is routed to onItemClick.
     */
    private val adapter = DiyResAdapter { onItemClick(it) }

    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was created
     * without arguments.
     */
    private val tab get() = requireArguments().getInt(KEY_TAB)

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DiyResPageBinding.inflate(inflater, container)

    override fun setupViews() {
        binding.rvList.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvList.adapter = adapter
        // Retry runs the whole load again, which clears the error and shows loading.
        binding.statusView.setRetryListener { load() }
        load()
    }

    private fun load() {
        // Hiding the error first lets a retry start from the loading state alone.
        binding.statusView.setErrorVisible(false)
        binding.statusView.setLoadingVisible(true)
        // Runs on the view's lifecycle scope, so the work is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception from the fetch shows the error view; a success replaces the adapter's
            // cells.
            runCatching { DiyResourceRepository.fetch(tab) }
                .onSuccess { adapter.cells = toCells(it) }
                .onFailure { binding.statusView.setErrorVisible(true) }
            // Runs after either branch, so the loading indicator goes away on success and on
            // failure.
            binding.statusView.setLoadingVisible(false)
        }
    }

    /**
     * Chooses the mapping by tab: 0 backgrounds, 1 buttons, 2 sounds, 3 fonts, and any other index
     * effects.
     */
    private fun toCells(list: DiyResourceList): List<DiyResCell> = when (tab) {
        // listOfNotNull adds the current-theme cell only when one is set; it has no thumbnail or
        // lock. A name "kbtheme_neon" gives the title "neon". A null list name is passed as an
        // empty string.
        0 -> listOfNotNull(currentThemeItem?.let { DiyResCell(it.name.removePrefix("kbtheme_"), null, null, it) }) +
            list.items.toDiyBackgroundList(list.name.orEmpty()).map { DiyResCell(it.title, it.thumbUrl, it.lock, it) }
        1 -> list.items.toDiyButtonList().map { DiyResCell(it.title, it.thumbUrl, it.lock, it) }
        // A sound item without a sound gets an empty title and a null preview.
        2 -> list.items.toDiySoundList().map { DiyResCell(it.sound?.title.orEmpty(), it.sound?.preview, it.lock, it) }
        // Only fonts with a non-empty resourceURL pass this filter, and the !! reads below rely on
        // that; a missing lock becomes Lock(0).
        3 -> list.items.filter { !it.diyContent?.resourceURL.isNullOrEmpty() }.map {
            DiyFontInfoItem(it.key.orEmpty(), it.title.orEmpty(), it.thumbUrl, it.diyContent!!.resourceURL!!, it.lock ?: Lock(0))
        }.map { DiyResCell(it.title, it.thumbUrl, it.lock, it) }
        else -> list.items.toDiyButtonEffectList().map { DiyResCell(it.title, it.thumbUrl, it.lock, it) }
    }

    private fun onItemClick(item: Any) {
        val listener = listener ?: return
        // Old-style buttons, sounds and effects go straight to the listener. Backgrounds,
        // new-style buttons and fonts reach it only after their download. Any other item type is
        // ignored.
        when (item) {
            is DiyBackgroundItem -> download(item.content.resourceURL.orEmpty(), "bg_${item.key}.png") {
                // The selection carries the local file URI, the remote URL and the item's lock. A
                // null URL is passed to download as an empty string.
                listener.onBackgroundSelected(DiyBgSelectItem(Uri.fromFile(it), item.content.resourceURL, true, item.lock))
            }
            is BackgroundCurrentThemeItem -> listener.onBackgroundSelected(
                DiyBgSelectItem(null, null, false, Lock(0), isCurrentTheme = true)
            )
            is DiyButtonItem -> if (item.buttonInfo?.isOldStyle == true) listener.onButtonSelected(item)
                else download(item.resourceUrl, "button_${item.key}.png") {
                    // The path is stored on the item before the listener runs, so the listener
                    // sees it already set.
                    item.imagePath = it.path
                    listener.onButtonSelected(item)
                }
            is DiySoundItem -> listener.onSoundSelected(item)
            is DiyFontInfoItem -> download(item.fontUrl, "font_${item.key}.ttf") {
                item.fontPath = it.path
                listener.onFontSelected(item)
            }
            is ButtonEffectItem -> listener.onEffectSelected(item)
        }
    }

    // A background, font or new-style button is handed to the editor once its file is here, also when this page
    // has gone by then (the download lasts while the editor is open); a failed download changes nothing
    private fun download(url: String, name: String, onReady: (File) -> Unit) {
        // The file goes into cacheDir/diy under a name built from the item key, so the same key
        // always maps to the same file.
        val file = File(requireContext().cacheDir, "diy/$name")
        requireActivity().lifecycleScope.launch {
            // The coroutine resumes on the activity scope's main dispatcher, so onReady and the
            // listener calls it makes run on the main thread.
            runCatching { DiyResourceRepository.download(url, file) }
                .onSuccess(onReady)
        }
    }

    companion object {
        /**
         * Argument key for the tab index; ThemePageAdapter writes it and the tab property reads
         * it.
         */
        const val KEY_TAB = "tab"
    }
}

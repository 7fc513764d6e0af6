/*
 * Builds a keyboard panel that lists recommended themes for the current weekday and previews the
 * selected one. createView tints the inflated panel from the active theme, wires the list adapter
 * and click handlers, then calls refreshData, which onShow calls again. refreshData turns the day
 * of week into a slot, shows the loading bar, gets items through loadPages and replaces the
 * adapter's items with them. loadPages reuses the companion's cached page when the slot matches.
 * The loading flag and loadedSlot keep repeated shows from starting duplicate loads, and tapping
 * the preview opens the selected theme's detail screen.
 */
package newtheme.keyboard

import adapter.RecommendAdapter
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContext
import board.BaseModule
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.dataset.PageItem
import com.bralerix.data.model.dataset.toTheme
import com.bralerix.ui.themes.detail.ThemeDetailIntents
import config.SizeConfig
import coroutine.AppDispatchers
import databinding.BoardNewThemeBinding
import delegate.DelegateAdapter
import java.util.Calendar
import kotlinx.coroutines.launch
import launcher.ActivityLauncher
import locator.ServiceLocator
import locator.ServiceType
import model.PageItemHolder
import options.LaunchOptions
import pipeline.KeyboardPipeline
import provider.AppContextProvider
import repository.NewThemeRepository
import state.PreferenceStore
import theme.ThemeManager

class BoardNewThemeModule : BaseModule() {

    companion object {
        // Last non-empty page and the slot it was loaded for, shared across module instances
        var pageItems: List<PageItem>? = null
        var pageSize = 0
        /**
         * Fetches from the repository when the requested slot differs from the cached one or the
         * cache is empty, and otherwise reuses the cached list. Only a non-empty result overwrites
         * the cache, so an empty fetch keeps the previous page. The first holder is marked
         * selected, which loadThumbnail and openThemeDetail depend on.
         */
        private suspend fun loadPages(module: BoardNewThemeModule, size: Int): List<PageItemHolder> {
            val items = if (pageSize != size || pageItems.isNullOrEmpty()) {
                NewThemeRepository.loadPage(size, module.pageSizeLimit)
            } else {
                pageItems ?: emptyList()
            }
            if (items.isNotEmpty()) {
                pageSize = size
                pageItems = items
            }
            return items.map { PageItemHolder(it) }.apply {
                firstOrNull()?.selected = true
            }
        }

        /**
         * Puts the selected item's GIF thumbnail into the preview image, or its static thumbnail
         * when the GIF URL is null or empty. Returns early when nothing is selected, and skips the
         * load when the view binding is gone.
         */
        private fun loadThumbnail(module: BoardNewThemeModule) {
            val holder = module.recommendAdapter.selectedHolder() ?: return
            val url = holder.item.let { if (it.thumbUrlGif.isNullOrEmpty()) it.thumbUrl else it.thumbUrlGif }
            module.binding?.ivKeyboard?.let {
                Glide.with(it.context).load(url).x(R.color.new_theme_place_holder).into(it)
            }
        }
    }

    private var sizeConfig: SizeConfig? = null
    private var delegateAdapter: DelegateAdapter? = null
    private var suggestedAdapter: KeyboardPipeline? = null
    private var visible = false
    private var binding: BoardNewThemeBinding? = null
    private val recommendAdapter = RecommendAdapter()
    private var loading = false
    /**
     * Slot of the page now shown. It starts at -1, which matches no weekday slot (0 to 60), so the
     * first refresh always loads.
     */
    private var loadedSlot = -1
    /**
     * Items requested per page, and also the multiplier that turns a weekday index into a slot.
     */
    private val pageSizeLimit = 10

    /**
     * onRelease releases this size config, and onShow uses it to reset the size pipeline.
     */
    override fun onLaunch(intent: Intent?) {
        sizeConfig =
            ServiceLocator.getService<PreferenceStore>(ServiceType.SERVICE_STATE)
                .getConfig("BoardLayoutModule", "KeyboardSize")
    }

    override fun createView(group: ViewGroup): View {
        val context = AppContext.get()
        // Applies the app theme to the shared context before inflating, so the layout's theme
        // attributes resolve.
        context.setTheme(R.style.AppTheme)
        val binding = BoardNewThemeBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.board_new_theme_module, null, false)
        )
        this.binding = binding
        val view = binding.root
        val themeManager = ThemeManager.Holder.INSTANCE
        // These three theme names get a fixed translucent white. Every other theme uses its menu
        // mask color, falling back to translucent black.
        when (themeManager.themeConfig?.themeName) {
            "Concise", "Dolomite", "Wind" -> {
                view.setBackgroundColor(0x33FFFFFF)
            }
            else -> {
                view.setBackgroundColor(themeManager.color("colorMenuBgMask", 0x33000000))
            }
        }

        val suggestedAdapter = KeyboardPipeline()
        this@BoardNewThemeModule.suggestedAdapter = suggestedAdapter
        val delegateAdapter = DelegateAdapter(view)
        delegateAdapter.addDelegate(0, suggestedAdapter)
        delegateAdapter.bind(null)
        this@BoardNewThemeModule.delegateAdapter = delegateAdapter

        // Swallow clicks on the panel background
        view.setOnClickListener { }
        val textColor = themeManager.color("colorSuggested", 0)
        binding.backBtn.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY)
        binding.backBtn.setOnClickListener { openMenuService(it.context) }

        // Keeps the text color's RGB and sets its alpha to 0x33. For example, 0xFF112233 becomes
        // 0x33112233, a faint divider in the same hue.
        val dividerColor = (textColor and 0x00FFFFFF)or 0x33000000
        binding.divider.setBackgroundColor(dividerColor)
        binding.divider2.setBackgroundColor(dividerColor)
        binding.title.setTextColor(textColor)

        binding.loadingBar.indeterminateTintList = ColorStateList.valueOf(textColor)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = recommendAdapter
        recommendAdapter.listener = RecommendListener(this)
        binding.cardKeyboard.setOnClickListener {
            openThemeDetail()
        }
        binding.flAction.setOnClickListener {
            openThemeDetail()
        }
        refreshData()
        return view
    }

    override fun onRelease() {
        delegateAdapter?.release()
        // The config is released and cleared only when its key is non-blank. Otherwise it is kept.
        sizeConfig?.let {
            if (!it.key.isNullOrBlank()) {
                it.release()
                sizeConfig = null
            }
        }
    }

    override fun isActive() = visible
    override fun onHide() {
        visible = false
    }

    override fun onShow() {
        super.onShow()
        visible = true
        // When the size config has a current value, the suggestion pipeline is cleared and a reset
        // is posted before the pipeline is started again.
        if (sizeConfig?.current() != null) {
            suggestedAdapter?.clear()
            sizeConfig?.post("reset_size_pipeline", null)

        }
        suggestedAdapter?.start()
        refreshData()
    }

    fun openThemeDetail() {
        // Does nothing until a page has loaded and a holder is selected.
        val holder = recommendAdapter.selectedHolder() ?: return
        c0.e_2.c_3 = "keybaord_newtheme_recommend"
        val theme = holder.item.toTheme()
        val intent = ThemeDetailIntents.newIntent(AppContextProvider.getInstance().context, theme, c0.e_2.c_3)
        ActivityLauncher.start(intent, LaunchOptions().apply { source = 0 }, true)
    }

    fun refreshData() {
        // The flag is checked again inside the coroutine because it is only set there, after the
        // slot check.
        if (loading) return
        AppDispatchers.launch {
            if (loading) return@launch
            // Each weekday shows its own page of recommendations
            val slot =
                when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                    // Monday maps to 1, so its slot is 1 × 10 = 10. Sunday maps to 0 and gets slot
                    // 0, and Saturday gets slot 60.
                    Calendar.MONDAY -> 1
                    Calendar.TUESDAY -> 2
                    Calendar.WEDNESDAY -> 3
                    Calendar.THURSDAY -> 4
                    Calendar.FRIDAY -> 5
                    Calendar.SATURDAY -> 6
                    Calendar.SUNDAY -> 0
                    else -> 0
                } * pageSizeLimit
            // Skips reloading when the list already holds this slot's page. For example, a second
            // show on Tuesday finds slot 20 already loaded.
            if (recommendAdapter.itemCount > 0 && slot == loadedSlot) return@launch
            loading = true
            binding?.run {
                recyclerView.isVisible = false; flContent.isVisible = false; divider2.isVisible = false
                loadingBar.visibility = View.VISIBLE
            }
            // An empty result leaves the shown list and loadedSlot unchanged, so the next refresh
            // tries again.
            val pages = loadPages(this@BoardNewThemeModule, slot)
            if (pages.isNotEmpty()) {
                loadedSlot = slot
                recommendAdapter.items.apply {
                    clear()
                    addAll(pages)
                }.also { recommendAdapter.notifyDataSetChanged() }
                loadThumbnail(this@BoardNewThemeModule)
            }
            // Content views come back only if the list has items. The loading bar hides either
            // way, and clearing loading lets later refreshes run.
            binding?.run {
                if (recommendAdapter.itemCount > 0) {
                    recyclerView.visibility = View.VISIBLE
                    flContent.visibility = View.VISIBLE
                    divider2.visibility = View.VISIBLE
                }
                loadingBar.visibility = View.GONE
            }
            loading = false
        }
    }

}

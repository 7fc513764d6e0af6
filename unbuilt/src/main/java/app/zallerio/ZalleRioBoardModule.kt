/*
 * Keyboard module that shows cool fonts in a two-column grid. onCreateView builds the themed view,
 * wires a KeyboardPipeline into a DelegateAdapter, and loads fonts on the IO dispatcher from a
 * companion-level cache, then posts them to the adapter's LiveData on the main thread.
 * loadSizeConfig reads a size config from the preference store. onResume uses it to reset and
 * reattach the pipeline, and releaseResources frees both. onResume and onPause keep the resumed
 * flag in step.
 */
package app.zallerio

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import appcontext.AppContext
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.zallerio.model.ZalleRioResouce
import coroutine.CoroutineUtils
import databinding.CoolFontBinding
import delegate.DelegateAdapter
import dispatcher.AppDispatchers
import fontlist.CoolFontListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import livedata.LiveDataObserver
import module.BaseModule
import pipeline.KeyboardPipeline
import preference.PreferenceStore
import service.ServiceLocator
import service.ServiceType
import sizing.SizeConfig
import theme.ThemeManager

class ZalleRioBoardModule : BaseModule() {
    /**
     * Set in onResume, cleared in onPause, and reported by isResumed.
     */
    private var resumed = false
    private var delegateAdapter: DelegateAdapter? = null
    private var sizePipeline: SizeConfig? = null
    private var fontModule: KeyboardPipeline? = null

    /**
     * The cast throws if the service registered under SERVICE_STATE is not a PreferenceStore.
     */
    override fun loadSizeConfig(data: Intent?) {
        sizePipeline = (ServiceLocator.get(ServiceType.SERVICE_STATE) as PreferenceStore)
            .load("BoardLayoutModule", "KeyboardSize")
    }

    override fun onCreateView(root: ViewGroup?): View {
        val context = AppContext.get()
        context.setTheme(R.style.AppTheme)
        val binding = CoolFontBinding.inflate(LayoutInflater.from(context))
        when (ThemeManager.config?.name) {
            "Dolomite",
            "Concise",
            "Wind",
            -> {
                // Light translucent mask for the minimalist themes
                binding.root.setBackgroundColor(0x33FFFFFF)
            }
            else -> {
                // Other themes use their own colorMenuBgMask, falling back to translucent black
                // 0x33000000.
                binding.root.setBackgroundColor(
                    ThemeManager.getColor("colorMenuBgMask", 0x33000000)
                )
            }
        }

        // Kept in fontModule so onResume can detach and attach it.
        val pipeline = KeyboardPipeline()
        fontModule = pipeline
        delegateAdapter = DelegateAdapter(binding.root).apply {
            addPipeline(0, pipeline)
            setCallback(null)
        }
        // A click listener makes the view clickable, so taps on the root stop here.
        binding.root.setOnClickListener { }
        val suggestedColor = ThemeManager.getColor("colorSuggested", 0)
        binding.backBtn.setColorFilter(suggestedColor, PorterDuff.Mode.MULTIPLY)
        binding.backBtn.setOnClickListener { deactivateModule() }
        // Keeps the suggested color's RGB and forces alpha to 0x33, so 0xFF2196F3 becomes
        // 0x332196F3.
        binding.divider.setBackgroundColor(
            (suggestedColor and 0xFFFFFF) or 0x33000000
        )
        binding.title.setTextColor(suggestedColor)
        binding.loadingBar.indeterminateTintList = ColorStateList.valueOf(suggestedColor)
        binding.moreLayout.setOnClickListener { }
        val adapter = CoolFontListAdapter()
        binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
        binding.recyclerView.adapter = adapter
        // fonts and lastUpdateTime are companion fields, shared by every instance and touched from
        // this IO coroutine.
        CoroutineUtils.launch(AppDispatchers.io) {
            // Reuse the cached fonts while they are fresh
            val fontResources = try {
                // The cache counts as fresh for 86,400,000 ms (24 h); a fresh cache is returned
                // after a 500 ms delay, and anything else gives an empty list.
                if (fonts != null && System.currentTimeMillis() - lastUpdateTime < 24 * 60 * 60 * 1000) {
                    delay(500)
                    fonts!!
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                emptyList()
            }

            if (fonts == null && fontResources.isNotEmpty()) {
                fonts = fontResources
                lastUpdateTime = System.currentTimeMillis()
            }
            withContext(Dispatchers.Main) {
                // UI updates run only while the adapter reports it is still attached.
                if (adapter.isAttachedToRecyclerView()) {
                    adapter.fontsLiveData.postValue(fontResources)
                    // An empty result shows the no_cool_fonts message, and the loading bar is
                    // hidden in either case.
                    if (fontResources.isNullOrEmpty()) {
                        showMessage(R.string.no_cool_fonts)
                    }
                    binding.loadingBar.isVisible = false
                }
            }
        }
        // Registered with observeForever, so no lifecycle owner removes it; FontListObserver gets
        // the context and this module.
        adapter.fontsLiveData.observeForever(LiveDataObserver(FontListObserver(context, this)))
        return binding.root
    }

    override fun releaseResources() {
        delegateAdapter?.release()
        // Release happens only when the size config has a non-blank key; otherwise it is kept.
        sizePipeline?.takeIf { !it.key.isNullOrBlank() }?.run {
            release()
            sizePipeline = null
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // When a current size exists, the pipeline is detached and the size pipeline is reset
        // before the attach below, which runs on every resume.
        sizePipeline?.currentSize()?.let {
            fontModule?.detach()
            sizePipeline?.send("reset_size_pipeline", null)
        }
        fontModule?.attach()
    }

    override fun isResumed(): Boolean {
        return resumed
    }

    override fun onPause() {
        resumed = false
    }

    companion object {
        /**
         * Companion state lives for the process and is shared by all module instances.
         */
        private var fonts: List<ZalleRioResouce>? = null
        private var lastUpdateTime = 0L
    }
}

/*
 * Loads a theme pack by key through ThemePackViewModel. When the data arrives, the activity adds
 * the unlock panel, keyboard and font fragments once and hands the item to the other view models.
 * Its observers pass state between view models: keyboard button states and wallpaper unlock state
 * reach RalveTraViewModel as unlocked or applied, and its download-all event goes out to the font,
 * the pack and the wallpaper.
 */
package com.bralerix.ui.themes.group

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import app.ralvetra.unlock.RalveTraUnlockFragment
import app.ralvetra.zallerio.ZalleRioDetailFragment
import app.ralvetra.zallerio.ZalleRioViewModel
import androidx.core.view.isVisible
import base.BindingActivity
import com.bralerix.ui.themes.group.keyboard.KeyboardThemeViewModel
import com.bralerix.ui.themes.group.keyboard.RalveTraKeyboardDetailFragment
import databinding.ActivityThemePackBinding
import event.EventObserver
import pack.ThemePackViewModel
import ralvetra.RalveTraViewModel
import ralvetra.UnlockCallback
import resource.ResourceType
import utils.getSource
import wallpaper.WallpaperViewModel

// The theme pack page: its keyboard, wallpaper and cool-font parts and the unlock panel
class ThemePackActivity : BindingActivity<ActivityThemePackBinding>(), UnlockCallback {
    private val themePackViewModel by viewModels<ThemePackViewModel>()
    private val keyboardThemeViewModel by viewModels<KeyboardThemeViewModel>()
    private val ralveTraViewModel by viewModels<RalveTraViewModel>()
    private val zalleRioViewModel by viewModels<ZalleRioViewModel>()
    private val wallpaperViewModel by viewModels<WallpaperViewModel>()

    override fun inflateBinding() = ActivityThemePackBinding.inflate(layoutInflater)

    override fun initViews() {
        keyboardThemeViewModel.source = intent.getSource()
        zalleRioViewModel.trackSource = intent.getSource().orEmpty()
        binding.statusView.setRetryListener { load() }
    }

    override fun setupObservers() {
        themePackViewModel.packData.observe(this) {
            // State 1 is loading, 2 is loaded and anything else is an error; e.g. state 3 hides
            // the spinner, shows the error and keeps the status view visible, while state 2 hides
            // the whole status view.
            binding.statusView.setLoadingVisible(it.state == 1)
            binding.statusView.setErrorVisible(it.state != 1 && it.state != 2)
            binding.statusView.isVisible = it.state != 2
            val item = it.date ?: return@observe
            binding.tvTitle.text = item.title
            ralveTraViewModel.ralveTraItem = item
            // The keyboard container is empty only the first time; after re-creation the fragment
            // manager restores the fragments, so they are not added twice.
            if (supportFragmentManager.findFragmentById(binding.flKeyboard.id) == null) {
                wallpaperViewModel.load(item)
                val panel = RalveTraUnlockFragment()
                // commitNow adds the fragments synchronously, so the panel is attached before the
                // selectedType observer below can call it.
                supportFragmentManager.beginTransaction()
                    .add(binding.flUnlockPanel.id, panel)
                    .add(binding.flKeyboard.id, RalveTraKeyboardDetailFragment())
                    .add(binding.flFont.id, ZalleRioDetailFragment())
                    .commitNow()
                ralveTraViewModel.selectedType.observe(this) { panel.updateUnlockUi(false) }
            }
        }
        // A pack download start moves the keyboard button to 4, the downloading state.
        themePackViewModel.downloadStart.observe(this) { keyboardThemeViewModel.mutableButtonStateData.value = 4 }
        // Download-all fetches the font, clears the pack failure flag, starts the pack download
        // when it is allowed, marks the keyboard applied if its button already reads 6, then
        // applies the wallpaper.
        ralveTraViewModel.downloadAllEvent.observe(this, EventObserver {
            zalleRioViewModel.download()
            themePackViewModel.downloadFailed = false
            if (themePackViewModel.isDownloadable()) themePackViewModel.startDownload()
            if (keyboardThemeViewModel.buttonStateData.value == 6) ralveTraViewModel.onResourceApplied(ResourceType.KEYBOARD)
            wallpaperViewModel.apply()
        })
        // Button values follow KeyboardThemeViewModel: 2 marks an ad unlock, 5 a failed download,
        // and any value but 1 and 2 counts as unlocked, e.g. 3. Applied is reported only at 6
        // during an apply-all.
        keyboardThemeViewModel.buttonStateData.observe(this) {
            if (it == 2) themePackViewModel.isUnlockByAd = true
            if (it == 5) themePackViewModel.downloadFailed = true
            if (it != 1 && it != 2) ralveTraViewModel.onResourceUnlocked(ResourceType.KEYBOARD.value)
            if (it == 6 && ralveTraViewModel.isApplyingAll()) ralveTraViewModel.onResourceApplied(ResourceType.KEYBOARD)
        }
        wallpaperViewModel.unlockState.observe(this) {
            // Wallpaper unlock state 3 is the only one reported as unlocked.
            if (it == 3) ralveTraViewModel.onResourceUnlocked(ResourceType.WALLPAPER.value)
        }
        // A false result ends the applying state without marking the wallpaper applied.
        wallpaperViewModel.appliedEvent.observe(this, EventObserver { done ->
            if (done) ralveTraViewModel.onResourceApplied(ResourceType.WALLPAPER) else ralveTraViewModel.applyingLiveData.value = false
        })
    }

    override fun initData() = load()

    /**
     * The pack key extra is required, or the !! throws; newIntent always sets it.
     */
    private fun load() = themePackViewModel.load(intent.getStringExtra(EXTRA_KEY)!!)

    override fun invokeAllUnlockCallback() {
        // Recomputes the keyboard button from its detail, and does nothing until the detail is
        // loaded.
        keyboardThemeViewModel.keyboardDetail?.let { keyboardThemeViewModel.updateStatus(it) }
    }

    companion object {
        const val EXTRA_KEY = "key_pack"

        fun newIntent(context: Context, key: String, source: String) =
            Intent(context, ThemePackActivity::class.java).putExtra(EXTRA_KEY, key).putExtra("key_source", source)
    }
}

/*
 * Shows one content entry of a given resource type and runs its unlock, download and apply flow.
 * initViews reads res_key and res_type from the intent and connects the list and buttons to the
 * view model. setupObservers maps the view model's loading, error, item, status, progress, action
 * and permit values onto the views, ad units and unlock controller, then starts the first load, so
 * it needs initViews to have set resKey first. Button taps only call the view model, which answers
 * through those observed values. The one resType value picks the list layout, tryout tab, ad unit,
 * preference key and setup type name.
 */
package com.bralerix.ui.britenix.detail

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import base.BindingActivity
import app.theme.StatusBarUtil
import app.peltelix.BritenixContentItem
import app.peltelix.BritenixDetailAdapter
import app.peltelix.BritenixDetailViewModel
import app.peltelix.BritenixUnlockController
import click.DetailClickListener
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import databinding.KaomojiDetailBinding
import keyboard.KeyboardUtils
import prefs.PrefUtils
import java.util.Calendar
import helper.SourceIntentHelper
import setup.SetupBundles
import track.TrackSpecIntentHelper
import util.DisplayUtils
import clickext.setOnSingleClickListener
import decoration.SpacingDecoration
import ads.BannerAd
import ads.DialogAd
import ads.ExitAd
import ads.PageAd
import ads.RewardAd
import ads.UnlockAd

/**
 * 表情符号details
 */
class BritenixDetailActivity : BindingActivity<KaomojiDetailBinding>() {
    /**
     * Null when the intent has no res_key; it is passed unchanged to every loadBritenix call.
     */
    var resKey: String? = null
    /**
     * Defaults to 1 when the extra or the intent is missing; initViews reads it again, so it can
     * change on a new intent.
     */
    var resType = 1
    var adapter: BritenixDetailAdapter? = null
    /**
     * Built with this activity during construction; its listener is read through get(), and each
     * notification is skipped when that gives null.
     */
    val downloadHelper = BritenixUnlockController(this)

    val viewModel: BritenixDetailViewModel by viewModels()

    override fun inflateBinding(): KaomojiDetailBinding {
        return KaomojiDetailBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        viewModel.logOpen("fullscreen", SourceIntentHelper.getSource(intent))
        resKey = intent?.getStringExtra("res_key")
        resType = intent?.getIntExtra("res_type", 1) ?: 1
        adapter = BritenixDetailAdapter(resType)
        // A viewType of 1 gives a three-column grid; any other value gives a vertical list.
        binding!!.rvResList.layoutManager = adapter?.let {
            if (it.viewType == 1) GridLayoutManager(this, 3) else LinearLayoutManager(this)
        }
        binding!!.rvResList.adapter = adapter
        // 4 dp becomes pixels for this display; every rect adds top spacing, and only edgeSpacing
        // also adds the same gap at the bottom.
        val spacing16 = DisplayUtils.dpToPx(this, 4f)
        val itemSpacing = Rect(0, spacing16, 0, 0)
        val edgeSpacing = Rect(0, spacing16, 0, spacing16)
        val gridSpacing = Rect(0, spacing16, 0, 0)
        val spacingDecoration = SpacingDecoration(itemSpacing, edgeSpacing, gridSpacing)
        // initViews runs again from onNewIntent, and without this check each new intent would add
        // another decoration and widen the gaps again.
        if (binding!!.rvResList.itemDecorationCount == 0) binding!!.rvResList.addItemDecoration(spacingDecoration)
        binding!!.imgBack.setOnClickListener(DetailClickListener(this, 17))
        binding!!.btnUnlock.setOnSingleClickListener {
            viewModel.requestUnlock()
        }
        binding!!.btnApply.setOnSingleClickListener {
            onApplyClick()
        }
        binding!!.btnDownload.setOnSingleClickListener {
            viewModel.requestDownload()
        }

        // Retry reloads with the current resKey and resType, so after a new intent it retries the
        // new entry.
        binding!!.viewDetailStatus.setRetryListener { viewModel.loadBritenix(resKey, resType) }
        binding!!.imgShare.setOnClickListener(ShareClickListener(this, 14))
    }

    fun onApplyClick() {
        // When the keyboard still needs setup, the user goes to setup with this type name and
        // nothing is logged.
        if (KeyboardUtils.needSetup(this)) {
            val bundle = SetupBundles.create(getTypeName(), "other")
            val intent = Intent(this, SetupKeyboardActivity::class.java).apply {
                putExtra("extra_bundle", bundle)
            }
            startActivity(intent)
        } else {
            viewModel.logClick("apply")
            // Picks the tryout tab from resType; for example, type 2 opens tab 17 and an unknown
            // type opens tab 15.
            val tabId = when (resType) {
                1 -> 16
                2 -> 17
                3 -> 18
                else -> 15
            }
            val intent = TryoutKeyboardActivity.buildIntent(this, tabId, "", null)
            TrackSpecIntentHelper.putTrackSpec(
                intent,
                viewModel.getTrackSpec()
            )
            // If no item has loaded yet, the group key extra is null.
            val item = viewModel.item.value
            intent.putExtra("extra_britenix_group_key", item?.kbGroupKey)
            startActivity(intent)
            // Sent after the tryout screen starts and before this activity finishes.
            LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent("action_close_download_activity"))
            finish()
        }
    }

    override fun setupObservers() {

        // INVISIBLE keeps the content's layout space while the loading view shows.
        viewModel.loading.observe(this) {
            binding!!.viewDetailStatus.setLoadingVisible(it)
            binding!!.flContentLayout.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        viewModel.error.observe(this) {
            // The content is hidden for any error value; only the status view uses the value.
            binding!!.flContentLayout.visibility = View.INVISIBLE
            binding!!.viewDetailStatus.setErrorVisible(it)
        }
        viewModel.item.observe(this) {
            // A null item hides the content and submits a null list, which empties the adapter.
            binding!!.flContentLayout.visibility = if (it == null) View.INVISIBLE else View.VISIBLE
            binding!!.tvResTitle.text = it?.title
            val newList = it?.content?.map { content ->
                BritenixContentItem(content)
            }
            adapter?.submitList(newList)
        }
        viewModel.action.observe(this) { action ->
            if (KeyboardUtils.needSetup(this)) {
                val bundle = SetupBundles.create(getTypeName(), "other")
                val intent = SetupKeyboardActivity.newIntent(this, bundle)
                startActivity(intent)
            } else {
                // Runs only once setup is done; action 0 opens the sheet with 1 and requests a
                // download, and any other action opens it with 0 and logs "show".
                if (action == 0) {
                    downloadHelper.showUnlockSheet(1)
                    viewModel.requestDownload()
                } else {
                    downloadHelper.showUnlockSheet(0)
                    viewModel.logEvent("show")
                }
            }

        }
        viewModel.status.observe(this) { status ->
            binding!!.btnApply.visibility = View.GONE
            binding!!.btnUnlock.visibility = View.GONE
            binding!!.btnDownload.visibility = View.GONE
            binding!!.progressBar.root.visibility = View.GONE
            when (status) {
                3 -> binding!!.btnApply.visibility = View.VISIBLE
                2 -> {
                    binding!!.progressBar.root.visibility = View.VISIBLE
                    downloadHelper.listener?.get()?.onDownloadStart()
                }
                1 -> binding!!.btnUnlock.visibility = View.VISIBLE
                4 -> binding!!.btnDownload.visibility = View.VISIBLE
                else -> {}
            }
        }
        viewModel.progress.observe(this) {
            // Each value goes to both the bar and the listener; only exactly 100 also reports
            // completion.
            binding!!.progressBar.progressDownload.progress = it
            downloadHelper.listener?.get()?.onProgress(it)
            if (it == 100) {
                downloadHelper.listener?.get()?.onDownloadComplete()
            }
        }
        // The unlock ad is shown only when permitted, but it is loaded on every change so another
        // one is ready. An unknown resType falls back to the Britenix unit.
        viewModel.permit.observe(this) {
            if (it) {
                val unitId = when (resType) {
                    1 -> UnlockAd.Britenix
                    2 -> UnlockAd.TextArt
                    3 -> UnlockAd.Quote
                    else -> UnlockAd.Britenix
                }
                unitId.show(this)
            }
            val unitId = when (resType) {
                1 -> UnlockAd.Britenix
                2 -> UnlockAd.TextArt
                3 -> UnlockAd.Quote
                else -> UnlockAd.Britenix
            }
            unitId.load(this)
        }
        //init data
        viewModel.loadBritenix(resKey, resType)
        // An unknown resType gets an empty key.
        val shareKeyBritenix = when (resType) {
            1 -> "ad_key_britenix"
            2 -> "ad_key_text_art"
            3 -> "ad_key_quote"
            else -> ""
        }
        // -1 when nothing is stored, so the first opening never matches today.
        val lastShareAdDate = PrefUtils.getInt(shareKeyBritenix, -1)
        // Only the day of the year is compared with the stored value.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val unitId = when (resType) {
            1 -> UnlockAd.Britenix
            2 -> UnlockAd.TextArt
            3 -> UnlockAd.Quote
            else -> UnlockAd.Britenix
        }
        // Today's date is stored only once the ad is ready, so the ad stays offered until then
        if (lastShareAdDate != today && unitId.isReady()) {
            PrefUtils.putInt(shareKeyBritenix, today)
        }
        // Uses the value read before the write, so it stays true for this opening even when today
        // was just stored; for example, stored 40, today 41 and a ready ad store 41 and show the
        // ad, while a later opening on day 41 gives false.
        viewModel.adVisible.value = lastShareAdDate != today

        // The banner container is hidden while a cover shows and shown again when it hides.
        AdCoverManager.register(this, object : AdCoverManager.Listener {
            override fun onCoverShow() {
                binding?.adContainer?.let { it.isVisible = false }
            }

            override fun onCoverHide() {
                binding?.adContainer?.let { it.isVisible = true }
            }
        })
    }

    /**
     * Used as the type in the setup bundles; an unknown resType gives "0".
     */
    fun getTypeName(): String {
        return when (resType) {
            1 -> "britenix"
            2 -> "textart"
            3 -> "quote"
            else -> "0"
        }
    }

    override fun setupStatusBar() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    override fun onDestroy() {
        // Only a real exit shows the exit ad, while the activity is still whole.
        if (isFinishing) ExitAd.Detail.show(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Set before initViews so res_key and res_type are read from the new intent rather than
        // the one that first created the activity. The observers from onCreate stay.
        setIntent(intent)
        initViews()
        // setupObservers is not run again here, so this call gives the new entry the load it would
        // otherwise make.
        viewModel.loadBritenix(resKey, resType)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Loaded early so each unit can be ready before it is shown; the exit ad is shown in
        // onDestroy.
        ExitAd.Detail.load(this)
        PageAd.Detail.load(this)
        DialogAd.Detail.load(this)
        RewardAd.Detail.load(this)
    }


    override fun onResume() {
        super.onResume()
        // Shown again on every resume, into the same container that the cover listener toggles.
        BannerAd.Detail.showIn(binding!!.adContainer, this)
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}

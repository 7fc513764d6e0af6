/*
 * Shows a detail page for one letter resource taken from the launching intent, with a sample
 * letter string and one action button whose label follows the view model's button state. initViews
 * reads the extras, closes the page when no resource came in, and seeds the view model with the
 * resource and a starting button state. setupObservers maps that state to labels, passes download
 * progress to the listener given through setListener, and on an apply event sends a local
 * broadcast, opens the keyboard tryout screen and finishes. Ads are prepared during setup and on
 * back press, and shown on every resume.
 */
package com.bralerix.zallerio

import android.annotation.SuppressLint
import android.content.Intent
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import navigation.ActivityStarter
import base.BindingActivity
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.zallerio.model.ZalleRioResouce
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import app.theme.StatusBarUtil
import databinding.ActivityCoolFontLetterBinding
import unlock.DetailContract
import unlock.FontDetailListener
import tracking.TrackUtils
import font.CoolFontFormatter
import state.ButtonState
import subscribe.SubscribeState
import track.TrackLogger
import viewmodel.CoolFontLetterViewModel
import app.track.trackEvent
import ad.AdConfig
import ad.AdLoader
import helper.SourceIntentHelper
import ads.AdConfigs
import ads.AdLoaders
import ads.BackPageAds
import ads.DetailPageAds
import ads.TrackConfigs
import event.Event
import event.EventObserver

class ZalleRioLetterActivity : BindingActivity<ActivityCoolFontLetterBinding>(), DetailContract {

    private val viewModel by viewModels<CoolFontLetterViewModel>()

    private var listener: FontDetailListener? = null

    private var resource: ZalleRioResouce? = null

    private var letter = "Aa"

    private var source = ""

    /**
     * Checks each required child in turn; id always holds the view currently being looked up, so
     * if, for example, ivShare is absent, the lookup fails while id is R.id.ivShare and the
     * exception names that view.
     */
    override fun inflateBinding(): ActivityCoolFontLetterBinding {
        val view = layoutInflater.inflate(R.layout.activity_cool_font_letter, null, false)
        var id = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            id = R.id.ivClose
            val ivClose = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.ivClose)
            if (ivClose != null) {
                id = R.id.ivShare
                val ivShare = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.ivShare)
                if (ivShare != null) {
                    id = R.id.tvAction
                    val tvAction = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvAction)
                    if (tvAction != null) {
                        id = R.id.tv_cool_font_letter
                        val tvZalleRioLetter =
                            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_cool_font_letter)
                        if (tvZalleRioLetter != null) {
                            return ActivityCoolFontLetterBinding(
                                view as ConstraintLayout,
                                adContainer,
                                ivClose,
                                ivShare,
                                tvAction,
                                tvZalleRioLetter,
                            )
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, so id names the first missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        resource = SourceIntentHelper.getParcelable(intent, "key_resource", ZalleRioResouce::class.java)
        letter = intent.getStringExtra("key_letter") ?: "Aa"
        source = intent.getStringExtra("key_source") ?: ""
        // Without a resource, the page finishes before any view model, ad or tracking setup,
        // leaving later uses of resource!! unreachable on this path.
        if (resource == null) {
            finish()
            return
        }

        viewModel.resource = resource
        // The branches are tried in order, so an added VIP resource shows APPLY even for a
        // non-subscriber, and LOCKED only appears for VIP resources that are neither applied nor
        // added.
        viewModel._buttonState.value = when {
            resource!!.mPreview == CoolFontFormatter.instance.current?.mPreview -> {
                ButtonState.APPLIED
            }

            resource!!.isAdded -> {
                ButtonState.APPLY
            }

            !SubscribeState.isSubscribed && resource!!.isVip() -> {
                ButtonState.LOCKED
            }

            else -> {
                ButtonState.ADD
            }
        }

        DetailPageAds.prepare(this)
        binding.tvZalleRioLetter.text = letter
        TrackLogger.reportTrack(
            "letter_detail_page", "show", TrackUtils.buildTrackSpec(source, resource)
        )
        trackEvent("letter_detail_show")
    }

    /**
     * Unlocks in the view model first, then notifies the listener (skipped when none is set), then
     * reports the unlock.
     */
    override fun onUnlock() {
        viewModel.unlock()

        listener?.onUnlocked()

        TrackLogger.reportTrack(
            "letter_detail_page",
            "unlock",
            TrackUtils.buildTrackSpec(source, viewModel.resource),
        )
    }

    /**
     * With no resource nothing is applied and no apply event fires, yet the apply_click track is
     * still reported.
     */
    override fun onApplyClick() {
        val resource = viewModel.resource
        if (resource != null) {
            CoolFontFormatter.instance.apply(viewModel.getApplication(), resource)
            viewModel._applyEvent.value = Event(Unit)
        }

        TrackLogger.reportTrack(
            "letter_detail_page",
            "apply_click",
            TrackUtils.buildTrackSpec(source, viewModel.resource),
        )
    }

    @SuppressLint("SetTextI18n")
    override fun setupObservers() {
        // The range is inclusive, so a value of exactly 100 reaches both onProgress and
        // onComplete. Values above 100 only complete, and values below MIN_PROGRESS are dropped.
        viewModel.progress.observe(this, Observer {
            if (it in MIN_PROGRESS..100) {
                listener?.onProgress(it)
            }

            if (it >= 100) {
                listener?.onComplete()
            }
        })
        // APPLIED and APPLY both fall through to the else branch and share the apply label.
        viewModel.buttonState.observe(this, Observer {
            when (it) {
                ButtonState.LOCKED -> binding.tvAction.text = getText(R.string.unlock_all_letters)
                ButtonState.ADD -> binding.tvAction.text = getText(R.string.download_all_letters)
                ButtonState.DOWNLOADING -> binding.tvAction.text = getText(R.string.downloading)
                else -> binding.tvAction.text = getText(R.string.apply_all_letters)
            }
        })
        // Sends the finish_cool_font_detail_action local broadcast, starts the tryout screen,
        // reports the apply, then closes this page.
        viewModel.applyEvent.observe(this, EventObserver {
            val appliedResource = viewModel.resource
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                Intent("finish_cool_font_detail_action")
            )
            // The spec uses the activity's resource field while the apply report uses the view
            // model's copy; initViews sets both to the same object.
            val spec = TrackUtils.buildTrackSpec(source, resource)
            TryoutKeyboardActivity.buildIntent(
                this,
                10,
                source,
                spec,
            ).also {
                ActivityStarter.startSafely(this, it)
            }

            TrackLogger.reportTrack(
                "letter_detail_page",
                "apply",
                TrackUtils.buildTrackSpec(source, appliedResource),
            )

            finish()
        })

        binding.ivClose.setOnClickListener {
            finish()
        }

        binding.ivShare.setOnClickListener {
        }

        binding.tvAction.setOnClickListener {
            // Hands the activity's resource and source to the view model, which decides what the
            // click does.
            viewModel.onAction(this, resource, source)
        }

        // This callback handles the back press itself, so the page closes through the explicit
        // finish after the back-page ad is prepared.
        onBackPressedDispatcher.addCallback {
            BackPageAds.prepare(this@ZalleRioLetterActivity)
            finish()
        }
    }

    /**
     * Runs on every resume, so the native ad is loaded into adContainer again and the detail and
     * back-page ads are shown each time the page returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        AdLoaders.NATIVE.load(binding.adContainer, this)
        DetailPageAds.show(this)

        BackPageAds.show(this)
    }

    /**
     * A null listener makes the progress, completion and unlock notifications no-ops.
     */
    override fun setListener(listener: FontDetailListener?) {
        this.listener = listener
    }

    override fun getAdConfig(): AdConfig {
        return AdConfigs.NATIVE
    }

    override fun getUnlockSuccessText(): String {
        return getString(R.string.unlock_successfully)
    }

    override fun getTrackConfig(): AdLoader {
        return TrackConfigs.NATIVE
    }
    override fun showAd() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    override fun onTextReceived(text: String?) {
    }

    companion object {
        /**
         * Lower bound of the progress values forwarded to the listener's onProgress.
         */
        const val MIN_PROGRESS = 0
    }
}

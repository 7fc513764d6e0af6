/*
 * Hosts the keyboard theme editing preview: it inflates the layout into a
 * FragmentDiyPreviewBinding, wires click listeners and editor panels to the activity-scoped
 * DiyViewModel, and redraws the kbLayout preview whenever one of the view model's change
 * notifications fires. The view model's customTheme is the shared state: editor panels receive its
 * current values plus callbacks, and observers read it back to restyle the preview.
 * updateLayoutVisibility picks the visible editor panel from viewModel.editType and resyncs blur,
 * border opacity and border style. An ad slot is shown in adContainer and hidden while
 * AdCoverManager reports a cover.
 */
package theme.preview

import adslot.AdSlots
import adunit.PreviewAd
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import base.BaseBindingFragment
import click.DiyClickListener
import click.DiyPreviewClickListener
import com.ikeyboard.theme.love.heart.neon.R
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.quaberia.diy.theme.preview.layout.DiyBgBlurLayout
import com.quaberia.diy.theme.preview.layout.DiyButtonAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontColorLayout
import com.quaberia.diy.theme.preview.layout.DiySoundLayout
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import databinding.FragmentDiyPreviewBinding
import helper.ViewModelFactories
import jc.DiyViewModel
import runner.TargetRunnable

class ThemePreviewFragment : BaseBindingFragment<FragmentDiyPreviewBinding>() {
    /**
     * Scoped to the host activity, so the same DiyViewModel instance, and its customTheme, is
     * shared with the activity and with any other fragment that requests it from that activity.
     */
    val viewModel by activityViewModels<DiyViewModel> { ViewModelFactories.create(requireActivity()) }

    /**
     * One shared listener object, attached to the three control groups in setupViews.
     */
    private val clickListener = PreviewClickAction

    /**
     * Looks up every required child view by id before building the binding, so a layout lacking
     * one of them fails here at inflation, naming the id, rather than later with a null view.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDiyPreviewBinding {
        val view = inflater.inflate(R.layout.fragment_diy_preview, container, false)
        // Id of the first required view that is missing from the layout
        val missingId = run {
            val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
                ?: return@run R.id.adContainer
            val diyAlphaLayout = ViewBindings.findChildViewById<DiyButtonAlphaLayout>(view, R.id.diyAlphaLayout)
                ?: return@run R.id.diyAlphaLayout
            val diyBlurLayout = ViewBindings.findChildViewById<DiyBgBlurLayout>(view, R.id.diyBlurLayout)
                ?: return@run R.id.diyBlurLayout
            val diyFontAlphaLayout = ViewBindings.findChildViewById<DiyFontAlphaLayout>(view, R.id.diyFontAlphaLayout)
                ?: return@run R.id.diyFontAlphaLayout
            val diyFontLayout = ViewBindings.findChildViewById<DiyFontColorLayout>(view, R.id.diyFontLayout)
                ?: return@run R.id.diyFontLayout
            val diySoundLayout = ViewBindings.findChildViewById<DiySoundLayout>(view, R.id.diySoundLayout)
                ?: return@run R.id.diySoundLayout
            val flKbControl = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flKbControl)
                ?: return@run R.id.flKbControl
            val flKbControl2 = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flKbControl2)
                ?: return@run R.id.flKbControl2
            // ivClose and llAction are only checked for presence; the binding constructor receives
            // no reference to them.
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivClose)
                ?: return@run R.id.ivClose
            val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPreview)
                ?: return@run R.id.ivPreview
            val kbLayout = ViewBindings.findChildViewById<KeyboardViewLayout>(view, R.id.kbLayout)
                ?: return@run R.id.kbLayout
            ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llAction)
                ?: return@run R.id.llAction
            val llNext = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llNext)
                ?: return@run R.id.llNext
            // This return leaves inflateBinding itself because run is inline, so the lines after
            // run only execute when one of the lookups above returned an id.
            return FragmentDiyPreviewBinding(
                view as ConstraintLayout, adContainer, diyAlphaLayout, diyBlurLayout, diyFontAlphaLayout,
                diyFontLayout, diySoundLayout, flKbControl, flKbControl2, ivPreview, kbLayout, llNext
            )
        }
        val resourceName = view.resources.getResourceName(missingId)
        // For example, a layout without kbLayout produces a message ending in the full resource
        // name of R.id.kbLayout.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        // theme is read once here; the observers below either reuse this reference or fetch
        // viewModel.customTheme again at the moment they fire.
        val theme = viewModel.customTheme
        binding.kbLayout.setCurrentButtonEffect(theme.buttonEffect)
        binding.ivPreview.setOnClickListener(DiyPreviewClickListener(this, 4))
        binding.llNext.setOnClickListener(DiyClickListener(this, 9))
        // Clicks on both keyboard control frames and on the font alpha panel all go to the same
        // clickListener.
        for (group in arrayOf<ViewGroup>(
            binding.flKbControl,
            binding.flKbControl2,
            binding.diyFontAlphaLayout
        )) {
            group.setOnClickListener(clickListener)
        }
        // Observers are tied to viewLifecycleOwner, so they stop when the fragment's view is
        // destroyed and never touch a binding from an earlier view.
        viewModel.kbBackground.observe(viewLifecycleOwner) {
            binding.kbLayout.setKbBackground(it)
        }
        viewModel.keyBorderOpacityChanged.observe(viewLifecycleOwner) {
            // This reads the theme captured at bind time, while the other observers read
            // viewModel.customTheme again.
            binding.kbLayout.setKeyBorderStyle(theme)
            binding.diyAlphaLayout.setAlphaValue(theme.keyBorderOpacity)
        }
        // Text colour and text alpha changes both repaint through setKbTextColor, which receives
        // the whole theme rather than only the changed value.
        viewModel.textColorChanged.observe(viewLifecycleOwner) {
            binding.kbLayout.setKbTextColor(viewModel.customTheme)
        }
        viewModel.textAlphaChanged.observe(viewLifecycleOwner) {
            binding.kbLayout.setKbTextColor(viewModel.customTheme)
        }
        viewModel.keyBorderChanged.observe(viewLifecycleOwner) {
            binding.kbLayout.setKeyBorderStyle(viewModel.customTheme)
        }
        viewModel.textFontChanged.observe(viewLifecycleOwner) {
            binding.kbLayout.setKbTextFont(viewModel.customTheme)
        }
        // Stores the new effect on kbLayout before deciding whether to replay it.
        viewModel.buttonEffectChanged.observe(viewLifecycleOwner) {
            val buttonEffect = viewModel.customTheme.buttonEffect
            val kbLayout = binding.kbLayout
            kbLayout.buttonEffect = buttonEffect
            // An effect of type 0 is not replayed
            if (!(buttonEffect != null && buttonEffect.type == 0)) {
                if (kbLayout.binding.root.visibility != View.VISIBLE) {
                    kbLayout.visibility = View.VISIBLE
                }
                // The frame counter is reset and every pending message and callback on
                // effectHandler is removed, so rapid effect changes restart a single sequence 200
                // ms later instead of queueing overlapping ones.
                kbLayout.effectFrame = 0
                kbLayout.effectHandler.removeCallbacksAndMessages(null)
                kbLayout.effectHandler.sendEmptyMessageDelayed(0, 200L)
            }
        }
        updateLayoutVisibility()
    }

    /**
     * Hands each editor panel the theme's current value together with a callback built from this
     * fragment.
     */
    override fun observeData() {
        val theme = viewModel.customTheme
        val blurLayout = binding.diyBlurLayout
        val blur = theme.blur
        blurLayout.onBlurChangedListener = BlurChangedCallback(this)
        blurLayout.setBlur(blur)
        blurLayout.refreshState(false)
        binding.diyAlphaLayout.bind(theme.keyBorderOpacity, ButtonAlphaChangedCallback(this))
        binding.diyFontLayout.bind(theme.textColor, FontColorChangedCallback(this))
        binding.diyFontAlphaLayout.bind(theme.textAlpha, FontAlphaChangedCallback(this))
        // Registered with this fragment; both callbacks go through bindingOrNull, so a cover event
        // that arrives while no view binding exists does nothing.
        AdCoverManager.register(
            this,
            object : AdCoverManager.Listener {
                override fun onCoverShow() {
                    bindingOrNull?.adContainer?.let { it.isVisible = false }
                }

                override fun onCoverHide() {
                    bindingOrNull?.adContainer?.let { it.isVisible = true }
                }
            })
    }

    /**
     * Each call first shows the diyPreview ad slot in adContainer, then switches the panels.
     */
    fun updateLayoutVisibility() {
        AdSlots.diyPreview.show(binding.adContainer, requireActivity())
        // Shows the editor panel that matches the current edit type
        when (viewModel.editType) {
            // No branch changes diyFontAlphaLayout, so its visibility stays whatever the layout or
            // other code set.
            1 -> {
                binding.diyAlphaLayout.isVisible = true
                binding.diyBlurLayout.isVisible = false
                binding.diyFontLayout.isVisible = false
                binding.diySoundLayout.isVisible = false
                binding.flKbControl2.isVisible = false
            }
            2 -> {
                binding.diySoundLayout.isVisible = true
                binding.diyBlurLayout.isVisible = false
                binding.diyAlphaLayout.isVisible = false
                binding.diyFontLayout.isVisible = false
                binding.flKbControl2.isVisible = false
            }
            3 -> {
                binding.diyFontLayout.isVisible = true
                // Type 3 is the only type that shows flKbControl2.
                binding.flKbControl2.isVisible = true
                binding.diyBlurLayout.isVisible = false
                binding.diyAlphaLayout.isVisible = false
                binding.diySoundLayout.isVisible = false
            }
            // Type 4 hides all four switched panels and flKbControl2; any value outside 1 to 4,
            // for example 0, falls to the else branch and shows the blur panel.
            4 -> {
                binding.diyBlurLayout.isVisible = false
                binding.diyAlphaLayout.isVisible = false
                binding.diyFontLayout.isVisible = false
                binding.diySoundLayout.isVisible = false
                binding.flKbControl2.isVisible = false
            }
            else -> {
                binding.diyBlurLayout.isVisible = true
                binding.diyAlphaLayout.isVisible = false
                binding.diyFontLayout.isVisible = false
                binding.diySoundLayout.isVisible = false
                binding.flKbControl2.isVisible = false
            }
        }
        // Whichever panel is now visible, blur and border opacity are pushed into their panels and
        // the border style is redrawn.
        val theme = viewModel.customTheme
        binding.diyBlurLayout.setBlur(theme.blur)
        binding.diyAlphaLayout.setAlphaValue(theme.keyBorderOpacity)
        binding.kbLayout.setKeyBorderStyle(viewModel.customTheme)
    }

    /**
     * Loads the preview ad on every resume, then posts TargetRunnable to kbLayout so it runs later
     * on the UI thread; nothing is posted when the view binding is gone.
     */
    override fun onResume() {
        super.onResume()
        PreviewAd.load(requireActivity())
        bindingOrNull?.kbLayout?.post(TargetRunnable(this, 24))
    }

    /**
     * This and the remaining lifecycle overrides only call through to the superclass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}

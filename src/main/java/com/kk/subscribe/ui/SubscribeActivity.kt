/*
 * Shows a subscription screen that draws everything from SubscribeViewModel: inflateBinding builds
 * the binding by looking up each required child view, initViews reads the source and tracking spec
 * from the launching intent and creates both list adapters, and setupObservers pushes the view
 * model's live data into those adapters and the call-to-action views. Adapter updates only land
 * once initViews has created the adapters; until then the safe calls skip them. The card carousel
 * auto-scrolls, is flagged stopped in onStop and restarted in onRestart when it holds cards.
 * createIntent writes the extras that initViews reads back.
 */
package com.kk.subscribe.ui

import adapter.CardListAdapter
import adapter.ItemListAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import click.DebouncedClickListener
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.weiget.AutoScrollRecyclerView
import com.bralerix.ui.weiget.FakeStatusBarView
import com.wallo.util.LifecycleAnimator
import databinding.SubscribeBinding
import helper.ViewModelFactories
import helper.putSource
import helper.source
import event.EventObserver as LiveDataObserver
import statusbar.applyDefaultStatusBar
import track.putTrackSpec
import track.trackSpec
import viewmodel.SubscribeViewModel

class SubscribeActivity : BindingActivity<SubscribeBinding>() {

    /**
     * Created lazily through ViewModelFactories on first access and kept across configuration
     * changes by the viewModels delegate.
     */
    private val viewModel: SubscribeViewModel by viewModels { ViewModelFactories.create(this) }

    /**
     * One debounced listener is shared by the close icon, the continue layout and the policy text.
     */
    private val clickListener = DebouncedClickListener(this, 2)

    override fun inflateBinding(): SubscribeBinding {
        // Inflated with no parent; the root must be a ConstraintLayout because it is cast when the
        // binding is built.
        val view = layoutInflater.inflate(R.layout.activity_subscribe, null, false)
        // id of the first required child that could not be found
        var missingId = R.id.bgViewOver
        // Before each lookup missingId is set to that view's id, so a failed lookup leaves the
        // name of the first absent view; for example, if closeIV is absent the chain stops with
        // missingId equal to R.id.closeIV.
        val bgViewOver = ViewBindings.findChildViewById<View>(view, R.id.bgViewOver)
        if (bgViewOver != null) {
            missingId = R.id.cardRecyclerview
            val cardRecyclerview =
                ViewBindings.findChildViewById<AutoScrollRecyclerView>(view, R.id.cardRecyclerview)
            if (cardRecyclerview != null) {
                missingId = R.id.closeIV
                val closeIV = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.closeIV)
                if (closeIV != null) {
                    missingId = R.id.continueLayout
                    val continueLayout =
                        ViewBindings.findChildViewById<FrameLayout>(view, R.id.continueLayout)
                    if (continueLayout != null) {
                        missingId = R.id.ctaGroup
                        val ctaGroup = ViewBindings.findChildViewById<Group>(view, R.id.ctaGroup)
                        if (ctaGroup != null) {
                            missingId = R.id.ctaLayout
                            val ctaLayout = ViewBindings.findChildViewById<View>(view, R.id.ctaLayout)
                            if (ctaLayout != null) {
                                missingId = R.id.fakeStatusBar
                                // fakeStatusBar, llDescription and tvAnyTime are only checked for
                                // presence and are not handed to the binding.
                                if (ViewBindings.findChildViewById<FakeStatusBarView>(
                                        view, R.id.fakeStatusBar
                                    ) != null
                                ) {
                                    missingId = R.id.llDescription
                                    if (ViewBindings.findChildViewById<LinearLayout>(
                                            view, R.id.llDescription
                                        ) != null
                                    ) {
                                        missingId = R.id.recyclerItems
                                        val recyclerItems =
                                            ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerItems)
                                        if (recyclerItems != null) {
                                            missingId = R.id.tvAnyTime
                                            if (ViewBindings.findChildViewById<AppCompatTextView>(
                                                    view, R.id.tvAnyTime
                                                ) != null
                                            ) {
                                                missingId = R.id.tvPolicy
                                                val tvPolicy =
                                                    ViewBindings.findChildViewById<AppCompatTextView>(
                                                        view, R.id.tvPolicy
                                                    )
                                                if (tvPolicy != null) {
                                                    // If the root is not a ConstraintLayout this cast
                                                    // throws ClassCastException instead of the
                                                    // missing-view error.
                                                    return SubscribeBinding(
                                                        view as ConstraintLayout,
                                                        bgViewOver,
                                                        cardRecyclerview,
                                                        closeIV,
                                                        continueLayout,
                                                        ctaGroup,
                                                        ctaLayout,
                                                        recyclerItems,
                                                        tvPolicy
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName gives the full
        // package-qualified name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupObservers() {

        lifecycle.addObserver(viewModel.lifecycleObserver)

        // cta button focus animation
        lifecycle.addObserver(LifecycleAnimator(AnimatorSet().apply {
            // Each cycle scales the continue button from 1.0 down to 0.9 and back; with the linear
            // interpolator and 1300 ms duration it hits 0.9 at 650 ms.
            val scaleX = ObjectAnimator.ofFloat(binding.continueLayout, "scaleX", 1.0f, 0.9f, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(binding.continueLayout, "scaleY", 1.0f, 0.9f, 1.0f)
            // The pulse repeats until the animator is stopped.
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatCount = ObjectAnimator.INFINITE
            playTogether(scaleX, scaleY)
            // Set on the AnimatorSet, this duration is applied to both child animators.
            duration = 1300
            interpolator = LinearInterpolator()
        }))

        // All three views share clickListener, so the debounce also covers clicks across different
        // views.
        binding.closeIV.setOnClickListener(clickListener)
        binding.continueLayout.setOnClickListener(clickListener)
        binding.tvPolicy.setOnClickListener(clickListener)

        // Every emission replaces the card list and then re-applies the layout manager, looping,
        // touch handling and adapter before restarting auto-scroll, so repeated emissions reset
        // the carousel each time.
        viewModel.cards.observe(this@SubscribeActivity) {
            cardAdapter?.apply {
                items.clear()
                items.addAll(it)
                notifyDataSetChanged()
            }
            binding.cardRecyclerview.apply {
                layoutManager = LinearLayoutManager(
                    this@SubscribeActivity, RecyclerView.HORIZONTAL, false
                )
                setHasLoopEnabled(true)
                setCanTouch(true)
                adapter = cardAdapter
            }
            // onRestart resumes with the view's scrollSpeed rather than this literal.
            binding.cardRecyclerview.startAutoScroll(20)
        }

        viewModel.items.observe(this@SubscribeActivity) {
            itemAdapter?.apply {
                items.clear()
                items.addAll(it)
                notifyDataSetChanged()
            }
        }

        // billingResult carries Int values, passed to showToast through the EventObserver wrapper.
        viewModel.billingResult.observe(this@SubscribeActivity, LiveDataObserver<Int> {
            showToast(it)
        })

        // true hides every view in ctaGroup with GONE, so they take no layout space; false shows
        // them again.
        viewModel.ctaHidden.observe(this@SubscribeActivity) { hidden ->
            binding.ctaGroup.visibility = if (hidden) View.GONE else View.VISIBLE
        }
    }

    /**
     * Both adapters stay null until initViews runs; observers and onRestart treat null as no
     * items.
     */
    private var cardAdapter: CardListAdapter? = null
    private var itemAdapter: ItemListAdapter? = null
    /**
     * Empty until initViews reads it from the intent.
     */
    private var source: String = ""

    override fun initViews() {
        this.applyDefaultStatusBar()

        // createIntent stores trackSpec.pageName under this source extra, so both normally match.
        source = source(intent)

        val spec = trackSpec(intent)
        viewModel.trackSpec = spec
        // When the intent has no spec, viewModel.trackSpec is null and the next line does nothing;
        // only a spec with a null pageName gets the source filled in.
        if (spec?.pageName == null) {
            viewModel.trackSpec?.pageName = source
        }

        cardAdapter = CardListAdapter(this)
        itemAdapter = ItemListAdapter(this)
        binding.recyclerItems.apply {
            layoutManager = LinearLayoutManager(this@SubscribeActivity)
            adapter = itemAdapter
        }

        // Back navigation always closes the screen, with no confirmation.
        onBackPressedDispatcher.addCallback {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()

        // Restarts only if cards were loaded; with an empty or absent card adapter the carousel
        // stays flagged stopped.
        if ((cardAdapter?.itemCount ?: 0) > 0) {
            val recyclerView = binding.cardRecyclerview
            if (recyclerView.isStopped) {
                recyclerView.isStopped = false
                recyclerView.startAutoScroll(recyclerView.scrollSpeed)
            }
        }
    }

    /**
     * Marks the carousel stopped so onRestart knows to resume it.
     */
    override fun onStop() {
        super.onStop()
        binding.cardRecyclerview.isStopped = true
    }

    companion object {

        fun createIntent(
            context: Context, trackSpec: TrackSpec
        ): Intent {
            return Intent(
                context, SubscribeActivity::class.java
            ).apply {
                // Read back in initViews as source.
                putSource(trackSpec.pageName)
                putTrackSpec(trackSpec)
                // Set to 0 for every intent built here.
                putExtra("subscribe_source", 0)
            }
        }
    }
}

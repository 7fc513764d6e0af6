/*
 * Runs the splash screen: a progress bar counts from 0 to 100 on a main-thread Handler while the
 * ad SDK and remote config start up, and stops either at a fixed timeout or once the splash ad has
 * loaded and at least one second has passed. Reaching 100 posts loadingFinished to the view model,
 * and when its navigateEvent delivers true the splash ad is shown. Navigation to the next screen
 * follows the ad closing or failing, or happens at once if the ad could not be shown. Unforced
 * navigation while the app is paused or stopped is put off through pendingFinish, and all pending
 * Handler work is dropped when the view is destroyed.
 */
package splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import ad.AdPlacements
import ad.AdSdk
import addata.AdInfo
import adlistener.AdListener
import adpool.AdPool
import adstate.AdFlags
import appstate.AppState
import base.BaseBindingFragment
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.weiget.GradientTextView
import config.RemoteConfig
import databinding.SplashFragmentBinding
import event.Event
import event.EventObserver
import ip.NetworkUtils
import navigation.SplashNavigator
import startup.StartupConfig

class SplashFragment : BaseBindingFragment<SplashFragmentBinding>() {
    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * Uptime recorded in setupViews, used by scheduleFinish to keep the screen up for at least
     * 1000 ms.
     */
    private var startTime = 0L
    private val viewModel by viewModels<SplashViewModel>()
    /**
     * Set when navigateNext(false) is refused because the app is paused or stopped; TaskDispatcher
     * case 0 retries navigation only while this is true.
     */
    var pendingFinish = false
    /**
     * Current bar value from 0 to 100; finishProgress jumps it straight to 100.
     */
    private var progress = 0
    private var progressDelay = 0L
    private var timeoutMillis = 0L
    /**
     * Set by adInitListener, in place of preloading ads, when initialisation completes while the
     * app is paused or stopped.
     */
    var navigateOnResume = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both runnables are held as fields so removeCallbacks can cancel the exact instance that was
     * posted.
     */
    private var progressRunnable = Runnable { incrementProgress() }
    private var timeoutRunnable = Runnable { finishProgress() }
    private val adInitListener = object : AdSdk.InitListener {
        override fun onInitialized() {
            // The SDK may call back after the fragment is detached, when the activity and binding
            // are gone.
            if (!isAdded) return
            AdPlacements.splash.let { splashAd ->
                AdPool.get(splashAd.oid)?.release()
                splashAd.addListener(splashAdListener)
                // An ad that is already loaded fires no onAdLoaded, so progress is restarted and
                // finishing is scheduled here directly, but only while the app is in the
                // foreground.
                if (splashAd.isLoaded()) {
                    if (!AppState.isPaused && !AppState.isStopped) {
                        scheduleProgress()
                        scheduleFinish()
                    }
                } else {
                    activity?.let {
                        splashAd.load(it)
                    }
                }
            }

            if (AppState.isPaused || AppState.isStopped) {
                navigateOnResume = true
            } else {
                activity?.let {
                    AdSdk.preload(it)
                }
            }
        }
    }

    private val splashAdListener = object : AdListener {

        // Stops a later onAdLoaded from rescheduling finishProgress after the ad has appeared.
        private var adShown = false

        override fun onAdRequested(oid: String) {
        }

        override fun onAdClosed(oid: String) {
            // Closing, like failing below, forces navigation, which skips the paused or stopped
            // check in navigateNext.
            navigateNext(true)
        }

        override fun onAdInfo(info: AdInfo) {
        }

        override fun onAdFailed(oid: String, error: String) {
            navigateNext(true)
        }

        override fun onAdShown(oid: String) {
            adShown = true
            AdFlags.fullScreenShowing = true
        }

        override fun onAdClicked(oid: String) {
        }

        override fun onAdLoaded(oid: String) {
            // A load that arrives in the background or after the ad was shown does nothing;
            // otherwise the splash ends once the one-second minimum has passed.
            if (!AppState.isPaused && !AppState.isStopped && !adShown) {
                scheduleFinish()
            }
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SplashFragmentBinding {
        val view = inflater.inflate(R.layout.splash_fragment, container, false)
        // id follows each view as it is checked, so the exception names the first missing one;
        // logoIV is checked but not kept in the binding.
        var id = R.id.loadingPB
        val loadingPB = ViewBindings.findChildViewById<ProgressBar>(view, R.id.loadingPB)
        if (loadingPB != null) {
            id = R.id.logoIV
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.logoIV) != null) {
                id = R.id.progressTV
                val progressTV = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.progressTV)
                if (progressTV != null) {
                    id = R.id.tvAppName
                    val tvAppName = ViewBindings.findChildViewById<GradientTextView>(view, R.id.tvAppName)
                    if (tvAppName != null) {
                        return SplashFragmentBinding(view as ConstraintLayout, loadingPB, progressTV, tvAppName)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun observeData() {
        viewModel.navigateEvent.observe(viewLifecycleOwner, EventObserver<Boolean> {
            // show returning false means no ad was displayed, so navigation happens now without
            // force; when it is displayed, splashAdListener navigates on close or failure.
            if (it && !AdPlacements.splash.show(requireActivity())) {
                navigateNext(false)
            }
        })
    }

    override fun setupViews() {
        val startColor =
            ResourcesCompat.getColor(resources, R.color.splash_app_name_start_color, null)
        val endColor =
            ResourcesCompat.getColor(resources, R.color.splash_app_name_end_color, null)
        val appName = binding!!.tvAppName
        appName.startColor = startColor
        appName.endColor = endColor
        appName.applyGradient(startColor, endColor)
        startTime = SystemClock.uptimeMillis()
        (activity as? AppState.Host)?.let {
            AppState.register(it, 1)
        }
        val appCtx = requireContext().applicationContext
        AdSdk.init(appCtx)
        AdSdk.addInitListener(adInitListener)
        // Re-register the ad config listener so it is present only once
        val changeListener = AdSdk.configListener
        RemoteConfig.listeners.removeAll { it == changeListener }
        RemoteConfig.listeners.add(changeListener)
        // If config is already ready, notifying now lets the listener just added act on it.
        if (RemoteConfig.isReady) {
            RemoteConfig.notifyListeners()
        }

        // Each step is timed so that 100 steps match the timeout: 30 ms × 100 = 3000 ms and 70 ms
        // × 100 = 7000 ms. The slow timing is used only when the network is connected and the start
        // is not fast.
        if (NetworkUtils.isConnected(appCtx))
        {
            if (StartupConfig.isFastStart()) {
                progressDelay = 30L
                timeoutMillis = 3000L
            } else {
                progressDelay = 70L
                timeoutMillis = 7000L
            }
        }
            else{
            // Offline uses the fast timing and warns the user with a toast.
            progressDelay = 30L
            timeoutMillis = 3000L
            Toast.makeText(requireContext().applicationContext,
                R.string.out_of_network, Toast.LENGTH_SHORT)
                .show()
        }
        scheduleProgress()
        // Removing first keeps a single timeout pending if setupViews runs again.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun finishProgress() {
        progress = 100
        binding!!.loadingPB.progress = 100
        binding!!.progressTV.visibility = View.GONE
        // Clears the next progress step, the timeout and any delayed finish from scheduleFinish,
        // so no queued callback can run finishProgress a second time.
        handler.removeCallbacksAndMessages(null)
        viewModel.loadingFinished.value = Event(true)
    }

    fun navigateNext(force: Boolean) {
        // Unforced calls in the background only set pendingFinish and return.
        if (!force && (AppState.isPaused || AppState.isStopped)) {
            pendingFinish = true
            return
        }
        val activity = requireActivity()
        // If the activity is not a SplashNavigator nothing is opened, but the activity still
        // finishes.
        val navigator = if (activity is SplashNavigator) activity else null
        val value = activity.intent?.getStringExtra("data")
        // A non-blank data extra is passed to openWithData; a missing or blank one opens home.
        if (value.isNullOrBlank()) {
            navigator?.openHome()
        } else {
            navigator?.openWithData(value)
        }
        if (force) {
            // Forced calls finish the activity on a later turn of the main loop rather than inside
            // the calling ad callback.
            handler.post {
                activity.finish()
            }
        } else {
            activity.finish()
        }
    }

    fun scheduleFinish() {
        // Cancels the fixed timeout, since the ad path now decides when loading ends.
        handler.removeCallbacks(timeoutRunnable)
        // Example: loaded 400 ms after start, finishProgress is posted 600 ms later; at 1500 ms it
        // runs at once.
        val elapsed = SystemClock.uptimeMillis() - startTime
        if (elapsed >= 1000) {
            finishProgress()
        } else {
            handler.postDelayed({
                finishProgress()
            }, 1000 - elapsed)
        }
    }

    fun scheduleProgress() {
        // Removing first keeps at most one step queued, so repeated calls do not speed up the bar.
        handler.removeCallbacks(progressRunnable)
        handler.postDelayed(progressRunnable, progressDelay)
    }

    @SuppressLint("SetTextI18n")
    fun incrementProgress() {
        if (progress >= 100) return
        // While the app is stopped the bar halts at 80, which is 5.6 s in at 70 ms per step, and
        // with no reschedule it stays there until scheduleProgress is called again.
        if (AppState.isStopped && progress >= 80) {
            return
        }
        progress++
        binding?.loadingPB?.progress = progress
        scheduleProgress()
    }

    override fun onDestroyView() {
        // Detaching the listener and clearing the Handler keep ad and timer callbacks from
        // reaching a destroyed binding.
        AdPlacements.splash.removeListener(splashAdListener)
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}

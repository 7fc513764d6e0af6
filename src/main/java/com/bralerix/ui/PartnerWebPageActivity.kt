/*
 * Hosts a web page from the caller's URL in a WebView while a GalvedexTimeManager, built on the
 * same binding, runs the reward countdown and reports whether the reward was earned. initViews
 * reads the intent extras, configures the WebView and its clients, and registers the time manager
 * as a lifecycle observer; onPostCreate then loads the URL. Store links, and URLs carrying the
 * lz_open_browser=1 marker, are handed to other apps instead of the WebView. The result intent
 * carries the request code and a reward flag, set either by the rewardResult observer or by
 * setDefaultResult when the user leaves without the reward.
 */
package com.bralerix.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import cg.DebugConfig
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.widget.LollipopFixedWebView
import dk.ActivityPartnerWebPageBinding
import app.theme.StatusBarUtil
import app.sticker.ExitDialogFragment
import tl.DownloadHandler
import tl.ExitDialogClickListener

class PartnerWebPageActivity : BindingActivity<ActivityPartnerWebPageBinding>() {

    /**
     * Created on first use, which must come after binding is available, because the manager is
     * handed the binding itself.
     */
    private val timeManager by lazy {
        GalvedexTimeManager(binding)
    }

    /**
     * Kept so that showExitDialog reuses one instance; onDestroy clears its listener and drops the
     * reference.
     */
    private var dialog: ExitDialogFragment? = null

    /**
     * Read from the intent in initViews and loaded in onPostCreate; when it is null, no page is
     * ever loaded.
     */
    private var url: String? = null

    // Binds the inflated layout and fails fast when a required child view is missing
    override fun inflateBinding(): ActivityPartnerWebPageBinding {
        val view = layoutInflater.inflate(R.layout.activity_partner_web_page, null, false)
        // id always holds the view currently being checked, so the exception names the first one
        // that is missing.
        var id = R.id.iv_back
        val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_back)
        if (ivBack != null) {
            id = R.id.ll_galvedex_finish
            val llGalvedexFinish = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.ll_galvedex_finish)
            if (llGalvedexFinish != null) {
                id = R.id.name
                val name = ViewBindings.findChildViewById<TextView>(view, R.id.name)
                if (name != null) {
                    id = R.id.progress_bar
                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                    if (progressBar != null) {
                        id = R.id.space
                        // space and toolbar are only checked for presence; the binding does not
                        // keep them.
                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.space) != null) {
                            id = R.id.toolbar
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.toolbar) != null) {
                                id = R.id.tv_count_down
                                val tvCountDown = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_count_down)
                                if (tvCountDown != null) {
                                    id = R.id.web_view
                                    val webView = ViewBindings.findChildViewById<LollipopFixedWebView>(view, R.id.web_view)
                                    if (webView != null) {
                                        return ActivityPartnerWebPageBinding(
                                            view as RelativeLayout,
                                            ivBack,
                                            llGalvedexFinish,
                                            name,
                                            progressBar,
                                            tvCountDown,
                                            webView
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupObservers() {
        // Every emission, true or false, replaces the activity result; the activity itself keeps
        // running until the user leaves.
        timeManager.rewardResult.observe(this) {
            val intent = Intent()
            intent.putExtra("request", timeManager.requestCode)
            intent.putExtra("galvedex_reward_result", it)
            setResult(Activity.RESULT_OK, intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        url = intent?.getStringExtra("extra_url")
        val title = intent?.getStringExtra("extra_title")
        // Missing extras fall back to request type 2 and a reward time of 0; createIntent never
        // puts a request extra, so its intents always get 2.
        val requestType = intent?.getIntExtra("request", 2) ?: 2
        val rewardTime = intent?.getIntExtra("galvedex_reward_time", 0) ?: 0
        timeManager.setup(requestType, rewardTime)
        binding.name.text = title
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.webView.run {
            // JavaScript and DOM storage are both enabled for the loaded page.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    binding.progressBar.isGone = true
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // A failed image or script leaves the page; only the page itself falls back.
                    if (request?.isForMainFrame == false) return
                    // A null request yields the string "null", which does not match the error
                    // page, so the fallback still loads.
                    val url = request?.url.toString()
                    // Skipping a failure of the error page itself keeps it from reloading itself
                    // over and over.
                    if ("file:///android_asset/network_error.html" == url) {
                        return
                    }
                    // 加载一个本地错误页面
                    view?.loadUrl("file:///android_asset/network_error.html")
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    if (DebugConfig.DEBUG) {
                        Log.d("ThemeLog", "shouldOverrideUrlLoading: request = ${request?.url}")
                    }
                    val uri = request?.url
                    val url = uri?.toString() ?: return false
                    return launchIntentByUrl(url, uri)
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (DebugConfig.DEBUG) {
                        Log.d("ThemeLog", "shouldOverrideUrlLoading: url = $url")
                    }
                    if (url == null) {
                        return false
                    }
                    val uri = Uri.parse(url)
                    return launchIntentByUrl(url, uri)
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The bar shows only mid-load: progress 45 shows it, while 0 or 100 hides it.
                    binding.progressBar.isVisible = newProgress in 1..99
                    binding.progressBar.progress = newProgress
                }

                override fun onReceivedTitle(view: WebView, title: String?) {
                    // A title that is itself a network URL is ignored, so the extra_title text
                    // stays in place.
                    if (title != null && title.isNotEmpty() && !URLUtil.isNetworkUrl(title)) {
                            binding.name.text = title
                    }
                }
            }
            // Downloads started by the page go to DownloadHandler instead of the WebView.
            setDownloadListener(DownloadHandler(this@PartnerWebPageActivity))
        }
        timeManager.setup(requestType, rewardTime)
        // addObserver lets the manager follow this activity's lifecycle events from here on.
        lifecycle.addObserver(timeManager)
    }

    /**
     * Shows the single reused exit dialog and pauses the countdown; a call made while the dialog
     * is already visible returns early and changes nothing.
     */
    fun showExitDialog() {
        if (dialog != null && dialog?.isShowing() == true) return
        if (dialog == null) {
            dialog = ExitDialogFragment().apply {
                onItemClickListener = ExitDialogClickListener(this@PartnerWebPageActivity, 0)
            }
        }
        dialog?.showDialog(
            supportFragmentManager,
            "exit"
        )
        timeManager.setPaused(true)
    }

    /**
     * The not-rewarded result is written only when rewardResult is not true, so an earned reward
     * is never overwritten with false.
     */
    fun setDefaultResult() {
        if (timeManager.rewardResult.value != true) {
            val resultIntent = Intent()
            resultIntent.putExtra("request", timeManager.requestCode)
            resultIntent.putExtra("galvedex_reward_result", false)
            setResult(Activity.RESULT_OK, resultIntent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Views are detached before the WebView is destroyed, and clearing the listener drops the
        // dialog's reference back to this activity.
        binding.root.removeAllViews()
        binding.webView.destroy()
        dialog?.onItemClickListener = null
        dialog = null
    }

    /**
     * Back is handled in priority order: close an open dialog, then show the exit dialog if the
     * manager asks for it, then step back in WebView history, and otherwise record the default
     * result and let the system handle the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog?.isShowing() == true) {
                dialog?.dismissAllowingStateLoss()
                return true
            }
            return if (timeManager.shouldShowExitDialog()) {
                showExitDialog()
                true
            } else if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                true
            } else {
                setDefaultResult()
                return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The URL is loaded only once creation has completed; a null url leaves the WebView empty.
        url?.let {
            binding.webView.loadUrl(it)
        }
    }

    /**
     * Uses the browser package named below if it is installed, and otherwise any app that handles
     * ACTION_VIEW. Either way, the activity starts only when the resolved activity is exported,
     * and nothing happens when none resolves.
     */
    private fun openInChrome(url: String?) {
        val chromeExist = try {
            packageManager.getPackageInfo("com.android.chrome", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (chromeExist) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            intent.setPackage("com.android.chrome")
            val info = intent.resolveActivityInfo(packageManager, 0)
            if (info?.exported == true) {
                startActivity(intent)
            }
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val info = intent.resolveActivityInfo(packageManager, 0)
            if (info?.exported == true) {
                startActivity(intent)
            }
        }
    }

    private fun openStoreLink(uri: Uri) {
        val url = uri.toString()
        val intent = Intent(Intent.ACTION_VIEW)
        if (url.startsWith("market://details?id=")) {
            val googleUrl = url.replace("market://details", "https://play.google.com/store/apps/details")
            intent.data = Uri.parse(googleUrl)
        } else {
            intent.data = Uri.parse(url)
        }
        // The store page opens in its own task, separate from this activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val info = intent.resolveActivityInfo(packageManager, 0)
        if (info?.exported == true) {
            startActivity(intent)
        }
    }

    /**
     * Returns true when the URL was handed to another app and the WebView must not load it. A
     * Throwable raised while opening a marked URL still counts as handled, so the page stays where
     * it is.
     */
    private fun launchIntentByUrl(url: String, uri: Uri): Boolean {
        try {
            if (url.contains("lz_open_browser=1")) {
                openInChrome(url)
                return true
            }
        } catch (_: Throwable) {
            return true
        }
        // Both market: links and http or https store pages leave the WebView; every other URL
        // loads in place.
        return if (url.startsWith("market:")
            || url.startsWith("https://play.google.com/store/")
            || url.startsWith("http://play.google.com/store/")
        ) {
            openStoreLink(uri)
            true
        } else {
            false
        }
    }

    override fun setupStatusBar() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    companion object {
        /**
         * rewardTime defaults to 0, key_source is always put as null, and no request extra is
         * added.
         */
        fun createIntent(context: Context, title: String?, url: String?, rewardTime: Int = 0): Intent {
            return Intent(context, PartnerWebPageActivity::class.java).apply {
                putExtra("extra_title", title)
                putExtra("extra_url", url)
                putExtra("galvedex_reward_time", rewardTime)
                putExtra("key_source", null as String?)
            }
        }
    }
}

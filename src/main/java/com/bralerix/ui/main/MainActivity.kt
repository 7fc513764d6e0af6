/*
 * Hosts the app's four home tabs (keyboard, wallpaper, sticker and my) as fragments that share one
 * container, and switches between them by hiding the other fragments and then showing or adding
 * the chosen one. Navigation requests arrive as intent extras. handleIntent reads and removes the
 * target tab, child tab and push extras at start and on each new intent. onResume sends a packed
 * intent either to a tab switch or to another screen. initViews fills tabViews before handling the
 * launch intent, and showPrivacyDialog builds the consent dialog.
 */
package com.bralerix.ui.main

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import appcontext.ContextProvider
import base.BindingActivity
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.model.app.Item
import com.bralerix.plugin.manager.App
import com.bralerix.ui.dialog.appexchange.AppExchangeStay
import com.bralerix.ui.themes.detail.ThemeDetailIntents
import com.bralerix.ui.weiget.CenterTextLayout
import com.bralerix.utils.IntentPack
import common.ExtrasHolder
import app.theme.StatusBarUtil
import consent.ConsentState
import databinding.MainActivityBinding
import entry.HomeListEntryType
import exchange.AppExchangeManager
import common.ClickExt
import helper.SourceIntentHelper
import helper.AppHelper
import app.home.KeyboardHomeFragment
import home.ShowMoreAppsAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import launcher.ActivityLaunchers
import mine.MyFragment
import notice.NoticeManager
import popup.PopupManager
import popup.ShowPopupBlock
import preload.Preloader
import privacy.AgreeClickListener
import privacy.DisagreeClickListener
import privacy.PrivacyDialogHelper
import privacy.PrivacyDismissListener
import privacy.PrivacyKeyListener
import privacy.PrivacyPolicySpan
import redeem.RedeemDialog
import report.EventReporter
import result.ActivityResultCallbacks
import result.DoneCallbacks
import setup.KeyboardSetup
import source.SourceBundles
import splash.SplashAdState
import startup.LaunchFlowManager
import stats.NotificationCounter
import app.sticker.StickerStoreFragment
import tab.TabHost
import themedata.LocalThemeManager
import wallpaper.home.WallpaperHomeFragment

class MainActivity : BindingActivity<MainActivityBinding>(), LaunchFlowManager.Listener, TabHost {

    /**
     * Holds the value last passed to selectTab, which may fall outside 0–3. For such a value
     * selectTab shows the keyboard fragment but still stores the raw value here.
     */
    private var currentTab = 0
    /**
     * Maps each TAB_ constant to its bottom-bar view. It is filled in initViews, and selectTab
     * uses it to mark only the view whose key equals the selected tab.
     */
    private val tabViews = ArrayMap<Int, CenterTextLayout>(4)
    /**
     * The four tab fragments are created once with the activity and reused. selectTab adds each
     * one to fragmentContent on first use and afterwards only hides or shows it. Each starts with
     * a non-null arguments bundle.
     */
    private val keyboardHomeFragment = KeyboardHomeFragment().apply { arguments = Bundle() }
    private val wallpaperFragment = WallpaperHomeFragment().apply { arguments = Bundle() }
    private val stickerStoreFragment = StickerStoreFragment().apply { arguments = bundleOf("key_source" to "") }
    private val myFragment = MyFragment().apply { arguments = Bundle() }
    private val tabClickListener = TabClickListener(this, 21)
    /**
     * This launcher is registered while the activity is being constructed, because AndroidX
     * requires result launchers to be registered before the activity is started. The activation
     * bar uses it to open the keyboard setup screen.
     */
    private val setupLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallbacks(this, 18))

    /**
     * Registered with NoticeManager in initData and removed in onDestroy. On each change it
     * refreshes notices for this activity, unless the activity is already finishing.
     */
    private val exitCallback = object : NoticeManager.Callback {
        override fun onChanged() {
            if (isFinishing) return
            NoticeManager.refresh(this@MainActivity)
        }
    }

    /**
     * Builds the binding by hand. Each required child is looked up in turn, and the first missing
     * one ends the chain with id still holding that view's id, so the exception names it. For
     * example, if themeIV is absent, id equals R.id.themeIV when the NullPointerException is
     * thrown.
     */
    override fun inflateBinding(): MainActivityBinding {
        val root: View = layoutInflater.inflate(R.layout.main_activity, null, false)
        // Tracks the id of the view looked up last, for the error message
        var id = R.id.flActivate2
        val flActivate2 = ViewBindings.findChildViewById<FrameLayout>(root, id)
        if (flActivate2 != null) {
            id = R.id.fragmentContent
            val fragmentContent = ViewBindings.findChildViewById<FrameLayout>(root, id)
            if (fragmentContent != null) {
                id = R.id.keyboardPreviewIV
                val keyboardPreviewIV = ViewBindings.findChildViewById<CenterTextLayout>(root, id)
                if (keyboardPreviewIV != null) {
                    id = R.id.mainTabBackground
                    val mainTabBackground = ViewBindings.findChildViewById<View>(root, id)
                    if (mainTabBackground != null) {
                        id = R.id.myAppIV
                        val myAppIV = ViewBindings.findChildViewById<CenterTextLayout>(root, id)
                        if (myAppIV != null) {
                            id = R.id.themeIV
                            val themeIV = ViewBindings.findChildViewById<CenterTextLayout>(root, id)
                            if (themeIV != null) {
                                id = R.id.tvActivate2
                                val tvActivate2 = ViewBindings.findChildViewById<AppCompatTextView>(root, id)
                                if (tvActivate2 != null) {
                                    id = R.id.wallpaperIV
                                    val wallpaperIV = ViewBindings.findChildViewById<CenterTextLayout>(root, id)
                                    if (wallpaperIV != null) {
                                        // The root is cast to FrameLayout, so the top element of
                                        // the main_activity layout must be one.
                                        return MainActivityBinding(root as FrameLayout, flActivate2, fragmentContent, keyboardPreviewIV, mainTabBackground, myAppIV, themeIV, wallpaperIV)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
    }

    override fun initViews() {
        tabViews[TAB_KEYBOARD] = binding.keyboardPreviewIV
        tabViews[TAB_WALLPAPER] = binding.wallpaperIV
        tabViews[TAB_STICKER] = binding.themeIV
        tabViews[TAB_MY] = binding.myAppIV
        // Every tab view shares the single tabClickListener instance.
        for ((_, value) in tabViews) {
            value.setOnClickListener(tabClickListener)
        }
        // force is needed because currentTab starts at 0, which equals TAB_KEYBOARD, so an
        // unforced call would skip the transaction and add no fragment.
        selectTab(TAB_KEYBOARD, true)
        handleIntent(intent)
    }

    override fun initData() {
        LocalThemeManager.Holder.instance.refresh()
        Preloader.getInstance().load()
        LaunchFlowManager.register(this, 2)
        NoticeManager.addCallback(exitCallback)
        PopupManager.launch(block = ShowPopupBlock(supportFragmentManager, null) as suspend CoroutineScope.() -> Unit)
        // A click opens the setup screen only while keyboard setup is still required; otherwise it
        // does nothing. The result comes back through setupLauncher's callback.
        binding!!.flActivate2.setOnClickListener(ClickExt.ClickWrapper {
            if (KeyboardSetup.isSetupRequired(this)) {
                val params = SourceBundles.create("0", "float_bar1")
                val activationGuideIntent = SetupKeyboardActivity.newIntent(this, params)
                ActivityLaunchers.launchSafely(setupLauncher, activationGuideIntent)
            }
        })
    }

    /**
     * Each extra is removed right after it is read, so calling this again with the same intent
     * does not repeat the tab switch, the child-tab hand-off or the MORE_APPS action.
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.hasExtra(KEY_TARGET)) {
            // hasExtra was already checked, so DEFAULT_TAB is returned only if the extra holds a
            // non-int value.
            val target = intent.getIntExtra(KEY_TARGET, DEFAULT_TAB)
            intent.removeExtra(KEY_TARGET)
            selectTab(target, false)

            // The child tab defaults to -1 and goes to whichever fragment is current after
            // selectTab, or to the keyboard fragment for an unknown target. For example,
            // key_target 2 with key_child_tab 1 shows the sticker store and sets its tabIndex to
            // 1.
            val childTab = intent.getIntExtra(KEY_CHILD_TAB, -1)
            intent.removeExtra(KEY_CHILD_TAB)
            when (currentTab) {
                TAB_KEYBOARD -> keyboardHomeFragment
                TAB_WALLPAPER -> wallpaperFragment
                TAB_STICKER -> stickerStoreFragment
                TAB_MY -> myFragment
                else -> keyboardHomeFragment
            }.tabIndex = childTab

            if (target == TAB_KEYBOARD) {
                // MORE_APPS is acted on only if the keyboard fragment already has a binding. The
                // action is posted to its root view's message queue rather than run at once, and
                // the extra is removed either way.
                if (intent.hasExtra("MORE_APPS")) {
                    val fragmentBinding = keyboardHomeFragment.bindingOrNull
                    if (fragmentBinding != null) {
                        val action: () -> Unit = ShowMoreAppsAction(keyboardHomeFragment)
                        fragmentBinding.root.post(action)
                    }
                }
                intent.removeExtra("MORE_APPS")
            }
        }

        // Copies an entry type from the given intent onto the activity's own intent, where the
        // next showFragment call reads and removes it. The selectTab call above has already run by
        // this point.
        SourceIntentHelper.getSerializableCompat(intent, "extra_home_list_entry_type", HomeListEntryType::class.java)?.let {
            getIntent()?.putExtra("extra_home_list_entry_type", it)
        }
        // open_page 5 also opens the theme detail screen for theme_key. Reporting needs both
        // values to differ from -1. For example, pub_id 7 with open_page 5 opens the detail screen
        // and reports push_id "7" and page_id "5".
        if (intent.hasExtra("pub_id") && intent.hasExtra("open_page")) {
            if (intent.getIntExtra("open_page", -1) == 5) {
                val themeKey = intent.getStringExtra("theme_key")
                val pubId = intent.getIntExtra("pub_id", 0)
                val item = Item()
                item.key = themeKey
                val detailIntent = ThemeDetailIntents.create(this, item, pubId)
                detailIntent.putExtra("page_name", "push")
                startActivity(detailIntent)
            }
            val pubId = intent.getIntExtra("pub_id", -1)
            val openPage = intent.getIntExtra("open_page", -1)
            if (pubId != -1 && openPage != -1) {
                val newsType = intent.getStringExtra("newsType")
                val params = EventReporter.Params()
                params.put("push_id", pubId.toString())
                params.put("page_id", openPage.toString())
                params.put("news_type", newsType ?: "")
                params.put("is_pull", intent.getIntExtra("is_pull", 0).toString())
                if (intent.hasExtra("news_id")) {
                    params.put("news_id", intent.getIntExtra("news_id", 0).toString())
                }
                EventReporter.report("source", params)
                val appContext = ContextProvider.getInstance().getContext()
                // The counter's context is set to the application context on first use. Each
                // reported push click then adds one to core_count_notification_click through that
                // context.
                val counter = NotificationCounter.instance
                if (counter.context == null) {
                    counter.context = appContext
                }
                val count = AppHelper.getInt(counter.context, "core_count_notification_click") + 1
                AppHelper.putInt(counter.context, count, "core_count_notification_click")
            }
        }
    }

    override fun onDestroy() {
        // Removes the callback before teardown so NoticeManager does not call onChanged for a
        // destroyed activity.
        NoticeManager.removeCallback(exitCallback)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        AppExchangeManager.shown = false
    }

    /**
     * Skips the transaction when tab already equals currentTab and force is false. The commit
     * allows state loss and is executed at once, so the fragment is added or shown before this
     * returns. For example, selectTab(1, false) from tab 0 hides the other added fragments and
     * adds the wallpaper fragment under the tag WallpaperFragment.
     */
    fun selectTab(tab: Int, force: Boolean) {
        if (force || this.currentTab != tab) {
            this.currentTab = tab
            val transaction = supportFragmentManager.beginTransaction()
            when (tab) {
                TAB_WALLPAPER -> transaction.showFragment(wallpaperFragment, "WallpaperFragment", keyboardHomeFragment, myFragment, stickerStoreFragment)
                TAB_STICKER -> transaction.showFragment(stickerStoreFragment, "StickerStoreFragment", keyboardHomeFragment, wallpaperFragment, myFragment)
                TAB_MY -> transaction.showFragment(myFragment, "MyFragment", keyboardHomeFragment, wallpaperFragment, stickerStoreFragment)
                else -> transaction.showFragment(keyboardHomeFragment, "KeyboardHomeNewFragment", wallpaperFragment, stickerStoreFragment, myFragment)
            }
            transaction.commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        }

        // Runs on every call, even when no transaction ran. For an unknown tab no key matches, so
        // all four views end up unselected.
        tabViews.forEach { (key, value) -> value.isSelected = key == tab }
    }

    /**
     * First moves a pending entry type from the activity's intent into the shown fragment's
     * arguments, removing it from the intent so it is delivered once. It then hides the others and
     * shows the target, adding it with the given tag the first time.
     */
    fun FragmentTransaction.showFragment(show: Fragment, tag: String, vararg hideFragments: Fragment) {
        val currentIntent = intent
        if (currentIntent != null) {
            val listType = SourceIntentHelper.getSerializableCompat(currentIntent, "extra_home_list_entry_type", HomeListEntryType::class.java)
            currentIntent.removeExtra("extra_home_list_entry_type")
            listType?.let {
                // A bundle is created if the fragment has none, so the entry type always has
                // somewhere to go.
                if (show.arguments == null) {
                    show.arguments = Bundle()
                }
                show.arguments?.putSerializable("extra_home_list_entry_type", it)
            }
        }

        hideFragments.forEach {
            // Fragments not yet added to this manager are skipped rather than hidden.
            if (it.isAdded) {
                hide(it)
            }
        }

        if (show.isAdded) {
            show(show)
        } else {
            add(R.id.fragmentContent, show, tag).show(show)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The activity's intent is replaced before handling, because showFragment and onResume
        // read the activity's intent rather than the parameter.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // A packed intent under key_intent is handled once and removed before acting. A class name
        // ending in MainActivity only switches tabs: key_target 1 selects wallpaper, and a missing
        // key_target (read as -1) changes nothing. Any other class is started in a new task with
        // clear-top.
        if (intent.hasExtra("key_intent")) {
            SourceIntentHelper.getParcelableCompat(intent, "key_intent", IntentPack::class.java)?.run {
                intent.removeExtra("key_intent")
                if (className?.endsWith("MainActivity") == true) {
                    val target = extras?.getInt(KEY_TARGET, -1) ?: -1
                    if (target != -1) {
                        selectTab(target, false)
                    }
                } else {
                    val startIntent = Intent()
                    className?.let { startIntent.setClassName(this@MainActivity, it) }
                    extras?.let {
                        // The extras bundle gets ExtrasHolder's class loader so that custom values
                        // inside it can be unpacked when they are copied.
                        it.classLoader = ExtrasHolder::class.java.classLoader
                        startIntent.putExtras(it)
                    }
                    // The splash-ad flag travels with this one forwarded start and is then
                    // cleared.
                    startIntent.putExtra("has_show_splash_ad", SplashAdState.hasShownSplashAd)
                    SplashAdState.hasShownSplashAd = false
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Only a screen that other apps may open themselves is started from a packed intent.
                    if (startIntent.resolveActivityInfo(packageManager, 0)?.exported == true) startActivity(startIntent)
                }
            }
        }
        // Cleared on every resume, whether or not a packed intent was forwarded.
        SplashAdState.hasShownSplashAd = false
        NoticeManager.refresh(this)
        // Re-checked on each resume, for example after returning from the setup screen. The bar
        // shows while setup is required and hides once it is not.
        if (KeyboardSetup.isSetupRequired(this)) {
            binding!!.flActivate2.isVisible = true
        } else if (binding!!.flActivate2.visibility == View.VISIBLE) {
            binding!!.flActivate2.isVisible = false
        }
    }

    override fun onStartup() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    override fun getDefaultTab() = DEFAULT_TAB

    /**
     * Back never finishes the activity directly. It loads the exit exchange dialog in the
     * lifecycle scope and shows it, or shows a redeem dialog when none is returned.
     */
    override fun onBackPressed() {
        lifecycleScope.launch {
            val dialog = AppExchangeManager.loadDialog(this@MainActivity, AppExchangeStay.EXIT, "app_exit")
            if (dialog == null) {
                RedeemDialog().showDialog(supportFragmentManager, "redeem")
            } else {
                dialog.showDialog(supportFragmentManager, "appExchange")
            }
        }
    }

    /**
     * Returns without calling done when the activity is finishing or a dialog is already showing.
     * It calls done at once when can_show_privacy is false or isAgree is stored. Otherwise done
     * runs from the dismiss listener.
     */
    override fun showPrivacyDialog(excludeCoverageType: Boolean) {
        if (isFinishing || isDestroyed) return
        val doDone = DoneCallbacks(this, 21)

        val dialog = PrivacyDialogHelper.dialog
        if (dialog != null && dialog.isShowing) return
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("can_show_privacy", true)) {
            doDone.done()
            return
        }

        // Refreshed from preferences on every call, defaulting to false when isAgree was never
        // stored.
        ConsentState.agreed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAgree", false)
        if (ConsentState.agreed) {
            doDone.done()
            return
        }

        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_new, null)
        val contentTV = layout.requireViewById<TextView>(R.id.tv_content)
        val appName = getString(com.kika.modulesystem.R.string.app_name)
        val content = String.format(getString(R.string.privacy_policy_content), appName)
        val span = SpannableString(content)
        val protocol = getString(R.string.privacy_policy)
        // The formatted content must contain the privacy_policy string, and both spans cover its
        // first occurrence. For example, in "Read the Privacy Policy" the range is 9 to 23.
        val protocolSpannableStartPos = content.indexOf(protocol)
        val protocolSpannableEndPos = content.indexOf(protocol) + protocol.length
        val clickableSpan = PrivacyPolicySpan(this)
        span.setSpan(clickableSpan, protocolSpannableStartPos, protocolSpannableEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan("#1B9AE7".toColorInt()), protocolSpannableStartPos, protocolSpannableEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentTV.text = span
        // LinkMovementMethod lets the clickable span receive taps.
        contentTV.movementMethod = LinkMovementMethod.getInstance()

        val btnAgree = layout.requireViewById<TextView>(R.id.btn_agree)
        val btnNo = layout.requireViewById<TextView>(R.id.btn_no)
        // Listed regions get no disagree option; debug log tags can force this
        val context = App.getContext()
        val regionCodes = PrivacyDialogHelper.regionCodes
        // The log-tag override needs the privacy tag and at least one region-code tag to both be
        // loggable at DEBUG.
        val forcedByLogTag = Log.isLoggable("privacy", Log.DEBUG) && regionCodes.any { Log.isLoggable(it, Log.DEBUG) }
        // The region comparison ignores case, so a region returned in lower case still matches a
        // code listed in upper case.
        val restrictedRegion = forcedByLogTag || AppHelper.getRegion(context).let { region ->
            regionCodes.any { it.equals(region, ignoreCase = true) }
        }
        btnNo.visibility = if (restrictedRegion) View.GONE else View.VISIBLE

        btnAgree.setOnClickListener(AgreeClickListener(this))
        btnNo.setOnClickListener(DisagreeClickListener(this))
        // The stored dialog is what the isShowing check above reads to block a second one. Back
        // does not cancel it; key events go to PrivacyKeyListener along with restrictedRegion.
        PrivacyDialogHelper.dialog = Dialog(this, R.style.MyDialog)
        PrivacyDialogHelper.dialog?.setCancelable(false)
        PrivacyDialogHelper.dialog?.setContentView(layout)
        PrivacyDialogHelper.dialog?.setOnKeyListener(PrivacyKeyListener(restrictedRegion, this))
        // doDone runs through this listener whenever the dialog is dismissed.
        PrivacyDialogHelper.dialog?.setOnDismissListener(PrivacyDismissListener(doDone))
        PrivacyDialogHelper.dialog?.window?.setDimAmount(0.5f)
        PrivacyDialogHelper.dialog?.show()
    }

    override fun getCurrentTab() = currentTab

    companion object {
        /**
         * These are the tab indices used for key_target and as tabViews keys. selectTab treats any
         * other value as the keyboard tab.
         */
        private const val TAB_KEYBOARD = 0
        private const val TAB_WALLPAPER = 1
        private const val TAB_STICKER = 2
        private const val TAB_MY = 3

        private const val DEFAULT_TAB = TAB_KEYBOARD

        private const val KEY_TARGET = "key_target"
        private const val KEY_CHILD_TAB = "key_child_tab"

        /**
         * Always targets the sticker tab. tabId becomes the child tab that handleIntent passes to
         * the sticker fragment's tabIndex.
         */
        @JvmStatic
        fun newIntent(context: Context, tabId: Int): Intent {
            return createIntent(context, TAB_STICKER, tabId)
        }

        /**
         * Builds the intent that handleIntent consumes. For example, createIntent(ctx, 1, 0) opens
         * the wallpaper tab with child tab 0.
         */
        fun createIntent(context: Context, tab: Int, childTab: Int): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_TARGET, tab)
            intent.putExtra(KEY_CHILD_TAB, childTab)
            return intent
        }
    }
}

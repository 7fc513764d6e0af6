/*
 * Settings screen that shows SettingsViewModel's items in a RecyclerView and acts on each tap
 * according to the item's integer type. Types 1, 3 and 5 first call launchSetupKeyboard. When the
 * keyboard still needs setup, it starts the setup activity instead, and the entry's own screen
 * opens only once setup is no longer needed. Other types open a FAQ web page, a mail composer, the
 * about screen, a share chooser, the store subscriptions page or the privacy options form.
 * initViews asks ConsentManager for consent status, and the answer comes back through
 * onUserConsentStatus, which may append a type 14 consent entry to the view model's list.
 */
package com.bralerix.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.google.android.ump.UserMessagingPlatform
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.LanguageChooserActivity
import com.bralerix.ui.SettingsActivity
import com.bralerix.ui.WebViewActivity
import consent.ConsentManager
import databinding.ActivityAppSettingsBinding
import flog.FlogBundleBuilder
import extensions.getDrawable
import extensions.getString
import ime.ImeEnvironment
import java.util.Locale
import keyboard.KeyboardStatus
import localeselect.LocaleSelectComponent
import navigation.ActivityStarter
import resultlaunch.ResultLauncherHelper
import app.settings.SettingsAdapter
import app.settings.SettingsItem
import app.settings.SettingsViewModel
import app.theme.StatusBarUtil
import theme.ThemeManager

class AppSettingsActivity : BindingActivity<ActivityAppSettingsBinding>(),
    ConsentManager.ConsentFormStatusCallback {

    /**
     * A named companion, so Java callers reach it as AppSettingsActivity.Launcher.start.
     */
    companion object Launcher {
        fun start(context: Context) {
            ActivityStarter.start(context, Intent(context, AppSettingsActivity::class.java))
        }
    }

    private val viewModel by viewModels<SettingsViewModel>()
    private val adapter = SettingsAdapter()
    /**
     * Registered while the activity is constructed, as the result API requires before it starts;
     * the returned result is ignored, and it only carries the keyboard setup launch.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // place holder callback
        }

    /**
     * Does nothing when show is false; otherwise the item is always stored in extraItem, even when
     * it is not appended.
     */
    override fun onUserConsentStatus(show: Boolean) {
        if (show) {
            // A null value yields a fresh empty list; it has no last item, so nothing is appended
            // and only extraItem is set.
            val list = (viewModel.changeListData.value as? MutableList<SettingsItem>) ?: ArrayList()
            val lastItem = if (list.isNotEmpty()) list.last() else null
            val userConsentItem = SettingsItem(
                14,
                viewModel.getDrawable(R.drawable.menu_user_consent),
                viewModel.getString(R.string.text_user_consent)
            )
            viewModel.extraItem = userConsentItem
            // Append the consent entry only once, after a non-empty list.
            if (lastItem != null && lastItem.type != 14) {
                list.add(userConsentItem)
                // Assigning the mutated list back is what lets observers see the change; the add
                // alone does not notify them.
                viewModel.changeListData.value = list
            }
        }
    }

    override fun inflateBinding(): ActivityAppSettingsBinding {
        val view = layoutInflater.inflate(R.layout.activity_app_settings, null, false)
        // Holds the ID being checked so that the exception names the first view missing from the
        // layout.
        var id = R.id.recycler_list1
        val recyclerList1 = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_list1)
        if (recyclerList1 != null) {
            id = R.id.tool_bar
            val toolBar = ViewBindings.findChildViewById<Toolbar>(view, R.id.tool_bar)
            if (toolBar != null) {
                return ActivityAppSettingsBinding(view as LinearLayout, recyclerList1, toolBar)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupStatusBar() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    fun getStatusBarColor(): Int {
        return 0
    }

    override fun setupObservers() {
        // A null emission leaves the previous rows in place; otherwise the adapter's items are
        // replaced wholesale and fully redrawn.
        viewModel.changeList.observe(this) { list ->
            if (list != null) {
                adapter.items.clear()
                adapter.items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
        // Types with no branch below are ignored.
        adapter.onItemClick = { item ->
            when (item.type) {
                1 -> {
                    // Opens the system user dictionary settings in a new task only when no
                    // keyboard setup was launched.
                    if (!launchSetupKeyboard()) {
                        val intent = Intent()
                        intent.action = "android.settings.USER_DICTIONARY_SETTINGS"
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }

                3 -> {
                    // Evaluated left to right, so the locale UI is checked only when setup is not
                    // needed; if it is null, the tap does nothing.
                    if (!launchSetupKeyboard() && LocaleSelectComponent.instance.localeSelectUi != null) {
                        val intent = Intent()
                        intent.setClass(this, LanguageChooserActivity::class.java)
                        // CLEAR_TOP brings an existing LanguageChooserActivity to the top instead
                        // of stacking another copy.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                }

                5 -> {
                    if (!launchSetupKeyboard()) {
                        // When settings are not ready yet, a failure toast is shown instead of
                        // opening the screen.
                        if (KeyboardStatus.isSettingsReady()) {
                            startActivity(Intent(this, SettingsActivity::class.java))
                        } else {
                            showToast(R.string.setting_load_failed)
                        }
                    }
                }

                7 -> {
                    // Language comes from the configuration's locale and country from the default
                    // Locale; "US" is kept only if reading the country throws.
                    val locale = resources.configuration.locale
                    val language = locale.language
                    var country = "US"
                    try {
                        country = Locale.getDefault().country
                    } catch (e: Exception) {
                        // keep the fallback country
                    }
                    // Example: language "en" and country "GB" produce a query with lang=en,
                    // country=GB, version=0, the device manufacturer and type=faq.
                    val faqUrl = "https://api.assets-host.example/assets/getAssets?packageName=" +
                            "com.neon.led.theme.keyboard" + "&lang=" + language + "&country=" + country +
                            "&version=0&phone=" + Build.MANUFACTURER + "&type=faq"
                    val title = getString(R.string.title_faq)
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", title)
                    intent.putExtra("url", faqUrl)
                    startActivity(intent)
                }

                6 -> {
                    // ACTION_SENDTO with a mailto URI restricts the targets to mail apps; when
                    // none exists, the exception is swallowed and nothing happens.
                    val email = getString(R.string.email)
                    val subject = getString(R.string.title_feedback)
                    try {
                        val uri = Uri.parse("mailto:$email")
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.data = uri
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                        intent.putExtra(Intent.EXTRA_TEXT, "")
                        startActivity(intent)
                    } catch (e: Exception) {
                        // no app can handle the mail intent
                    }
                }

                9 -> {
                    startActivity(Intent(this, AboutActivity::class.java))
                }

                11 -> {
                    try {
                        // The formatted text with the app name is followed directly by the store
                        // link, with no separator added here.
                        val shareContent = getString(
                            R.string.about_share_content,
                            getString(com.kika.modulesystem.R.string.app_name)
                        ) + "https://play.google.com/store/apps/details?id=com.ikeyboard.theme.love.heart.neon"
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // Wrapped in a chooser titled with the about string, so the user picks the
                        // target app each time.
                        startActivity(
                            Intent.createChooser(
                                intent,
                                resources.getString(R.string.title_about)
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                15 -> {
                    try {
                        val intent = Intent()
                        // Opens the store subscriptions page with a plain view intent; a failure
                        // is only printed.
                        intent.action = Intent.ACTION_VIEW
                        intent.data =
                            Uri.parse("https://play.google.com/store/account/subscriptions")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                14 -> {
                    // Type 14 is the entry added by onUserConsentStatus; the form's completion
                    // callback is left empty.
                    UserMessagingPlatform.showPrivacyOptionsForm(this) { }
                }
            }
        }
    }

    override fun initViews() {
        binding!!.recyclerList1.adapter = adapter
        binding!!.toolBar.setNavigationOnClickListener {
            finish()
        }

        // The answer arrives through onUserConsentStatus, because this activity passes itself as
        // the callback.
        ConsentManager.instance.getConsentConfirmationStatus(this, 3)
    }

    /**
     * Returns true when it launched keyboard setup, so the caller skips its own action; it returns
     * false when no setup is needed.
     */
    fun launchSetupKeyboard(): Boolean {
        if (ImeEnvironment.needsSetup(this)) {
            val theme = ThemeManager.Holder.instance.currentTheme
            // With no current theme, the name and key are passed as empty strings.
            val bundle = FlogBundleBuilder.build(
                "settings",
                theme?.name ?: "",
                theme?.key ?: "",
                "0",
                "other"
            )
            val setKeyboardIntent = Intent(this, SetupKeyboardActivity::class.java)
            setKeyboardIntent.putExtra("extra_bundle", bundle)
            // Launched through settingsLauncher, which was registered during construction so that
            // this call is allowed at click time.
            ResultLauncherHelper.launch(settingsLauncher, setKeyboardIntent)

            return true
        }

        return false
    }
}

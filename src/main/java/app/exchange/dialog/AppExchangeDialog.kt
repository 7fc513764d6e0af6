/*
 * Dialog fragment that presents a promoted app. It reads the app content, the exchange type and an
 * entry label from its arguments. The type sets the layout. Apply gets a frameless full-screen
 * style in onCreate and shows the second title line. Stay makes the back key dismiss through a key
 * listener. Setup builds a title with the app name colored and bold, loads the picture and logs a
 * show event. Every button simply dismisses the dialog.
 */
package app.exchange.dialog

import analytics.EventTracker
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseDialogFragment
import clickext.setOnSingleClickListener
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.dialog.appexchange.AppContent
import com.bralerix.ui.dialog.appexchange.AppExchangeApply
import com.bralerix.ui.dialog.appexchange.AppExchangeStay
import com.bralerix.ui.dialog.appexchange.AppExchangeType
import databinding.AppExchangeDialogBinding
import eventparams.EventParams

class AppExchangeDialog : BaseDialogFragment<AppExchangeDialogBinding>() {

    /**
     * Null when there are no arguments or the stored parcelable is not an AppContent. Every later
     * use goes through safe calls.
     */
    private val content by lazy {
        arguments?.getParcelable<Parcelable>(EXTRA_KEY_APP_CONTENT_DATA) as? AppContent
    }

    private val exchangeType by lazy {
        arguments?.getParcelable<Parcelable>(EXTRA_KEY_APP_EXCHANGE_TYPE) as? AppExchangeType
    }

    /**
     * Falls back to an empty string, so the analytics "enter_type" entry is always present.
     */
    private val enterType by lazy {
        arguments?.getString(EXTRA_KEY_ENTER_TYPE)
            .orEmpty()
    }

    override fun setupViews() {
        // Stays empty when the type is neither Stay nor Apply, including null.
        var title = ""
        if (exchangeType == AppExchangeStay) {
            title = String.format(getString(R.string.app_exchange_title_stay), content?.title)
        } else if (exchangeType == AppExchangeApply) {
            title = String.format(getString(R.string.app_exchange_title_1), content?.title)
        }

        // Finds where the app name landed in the formatted title. If the title were "Get Foo" with
        // name "Foo", the start is 4 and the end is 7. An empty title with a non-empty name gives
        // -1.
        val startIndex = title.indexOf(content?.title.orEmpty())
        val endIndex = startIndex + (content?.title?.length ?: 0)
        val styledTitle = SpannableString(title)
        // setSpan throws when a start of -1 or a color that parseColor rejects reaches it. The
        // exception is swallowed. Because the color span runs first, such a failure also skips the
        // bold span and leaves plain text.
        runCatching {
            styledTitle.setSpan(
                ForegroundColorSpan(Color.parseColor(content?.color)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Bold runs from the app name to the end of the whole title, not just over the name.
            styledTitle.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.run {
            tvTitle1.text = styledTitle
            tvTitle2.visibility = if (exchangeType == AppExchangeApply) View.VISIBLE else View.GONE
            Glide.with(this@AppExchangeDialog)
                .load(content?.picUrl)
                .into(ivPicture)

            tvLater.setOnSingleClickListener { dismiss() }
            tvGet.setOnSingleClickListener { dismiss() }
            ivClose.setOnSingleClickListener { dismiss() }
        }
        // Sent each time setupViews runs, so a recreated view logs the show event again.
        EventTracker.track(
            "app_exchange",
            "show",
            buildAnalyticsParams()
        )
    }

    /**
     * Pop title and package name are added only when non-null. The entry type is always added.
     */
    fun buildAnalyticsParams(): EventParams.Builder {
        return EventParams.Builder().apply {
            put("enter_type", enterType)
            content?.title?.let {
                put("pop_title", it)
            }
            content?.packageName?.let {
                put("package_name", it)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AppExchangeDialogBinding {
        return AppExchangeDialogBinding.inflate(inflater, container, false)
    }

    /**
     * Called before the dialog is created; setStyle has no effect once onCreateDialog has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (exchangeType == AppExchangeApply) {
            setStyle(STYLE_NO_FRAME, R.style.FullscreenTransparentDialog)
        }
    }

    /**
     * The window exists only from here on. Its width is fixed from a dimension resource and its
     * height wraps the content.
     */
    override fun onStart() {
        super.onStart()
        val width = resources.getDimensionPixelSize(R.dimen.app_exchange_dialog_width)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (exchangeType == AppExchangeStay) {
            // Only the release of the back key is consumed, calling the fragment's dismiss. The
            // press returns false and passes on to the dialog.
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
        }
        return dialog
    }

    /**
     * Argument keys the three lazy properties read.
     */
    companion object {
        const val EXTRA_KEY_APP_CONTENT_DATA = "data"
        const val EXTRA_KEY_APP_EXCHANGE_TYPE = "app_exchange_type"
        const val EXTRA_KEY_ENTER_TYPE = "enter_type"
    }

}

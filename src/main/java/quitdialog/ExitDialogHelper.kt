/*
 * Builds quit dialogs from one shared set of texts, a colour and two click listeners: callers set
 * them on ExitDialogHelper, then build copies the texts into a new QuitDialog's arguments and
 * hands it the listeners. The dialog makes an AlertDialog from those arguments and colours its
 * positive button once it is shown.
 */
package quitdialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun interface QuitDialogListener {
    fun onClick(dialog: DialogFragment)
}

// Builds one quit dialog at a time from the texts and listeners set on it
object ExitDialogHelper {
    /**
     * Values stay here between builds until set again, so a dialog gets whatever an earlier caller
     * left unless it is overwritten.
     */
    val extras = Bundle()
    var negativeClickListener: QuitDialogListener? = null
    var positiveClickListener: QuitDialogListener? = null

    fun setContent(text: String) = extras.putString(KEY_CONTENT, text)

    fun setNegativeText(text: String) = extras.putString(KEY_NEGATIVE, text)

    fun setPositiveText(text: String) = extras.putString(KEY_POSITIVE, text)

    /**
     * Takes a colour resource id, which QuitDialog resolves against its context when shown.
     */
    fun setPositiveTextColor(@ColorRes color: Int) = extras.putInt(KEY_POSITIVE_COLOR, color)

    fun build() = QuitDialog().also {
        // The bundle is copied, so later setter calls don't change a dialog already built.
        it.arguments = Bundle(extras)
        it.negative = negativeClickListener
        it.positive = positiveClickListener
    }

    internal const val KEY_CONTENT = "content"
    internal const val KEY_NEGATIVE = "negative"
    internal const val KEY_POSITIVE = "positive"
    internal const val KEY_POSITIVE_COLOR = "positiveColor"
}

class QuitDialog : DialogFragment() {
    var negative: QuitDialogListener? = null
    var positive: QuitDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val content = SpannableString(args.getString(ExitDialogHelper.KEY_CONTENT).orEmpty())
        // When a content colour is present, the span covers the whole message.
        if (args.containsKey("contentColor")) {
            val color = ContextCompat.getColor(requireContext(), args.getInt("contentColor"))
            content.setSpan(ForegroundColorSpan(color), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getCharSequence("title_text"))
            .setMessage(content)
            .setNegativeButton(args.getString(ExitDialogHelper.KEY_NEGATIVE)) { _, _ -> negative?.onClick(this) }
            .setPositiveButton(args.getString(ExitDialogHelper.KEY_POSITIVE)) { _, _ -> positive?.onClick(this) }
            .create()
    }

    override fun onStart() {
        super.onStart()
        val args = requireArguments()
        // super.onStart shows the dialog, and only then do its buttons exist to be coloured.
        if (args.containsKey(ExitDialogHelper.KEY_POSITIVE_COLOR)) {
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(requireContext(), args.getInt(ExitDialogHelper.KEY_POSITIVE_COLOR)))
        }
    }

    /**
     * Unlike RedeemDialog.showDialog, this shows the dialog even when one with the same tag is
     * already there.
     */
    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)
}

/*
 * A dialog fragment that inflates an exit layout with a message and two buttons; showDialog adds
 * it only once per tag.
 */
package redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ikeyboard.theme.love.heart.neon.R

// Asks the user leaving the main screen to stay: Exit closes the app, Continue stays
class RedeemDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_exit, container, false)
        ViewCompat.requireViewById<TextView>(view, R.id.tv_message).setText(R.string.redeem_message)
        ViewCompat.requireViewById<View>(view, R.id.btn_exit).setOnClickListener {
            dismiss()
            // activity is null once the fragment is detached, and then only the dialog closes.
            activity?.finish()
        }
        ViewCompat.requireViewById<View>(view, R.id.btn_continue).setOnClickListener { dismiss() }
        return view
    }

    fun showDialog(fm: FragmentManager, tag: String) {
        // While a fragment with this tag is found, the call does nothing, so one dialog shows per
        // tag.
        if (fm.findFragmentByTag(tag) == null) show(fm, tag)
    }
}

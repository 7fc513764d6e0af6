/*
 * Exit confirmation dialog whose two buttons report to onItemClickListener, true for exit and
 * false for continue. The dialog does not dismiss itself, so the listener decides what follows.
 * With no listener set, the taps do nothing.
 */
package app.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ikeyboard.theme.love.heart.neon.R

class ExitDialogFragment : DialogFragment() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_exit, container, false)
        ViewCompat.requireViewById<View>(view, R.id.btn_exit).setOnClickListener {
            onItemClickListener?.onItemClick(this, true)
        }
        ViewCompat.requireViewById<View>(view, R.id.btn_continue).setOnClickListener {
            onItemClickListener?.onItemClick(this, false)
        }
        return view
    }

    fun isShowing() = dialog?.isShowing == true

    fun showDialog(fm: FragmentManager, tag: String) {
        // showNow adds the fragment synchronously, so isShowing can be checked as soon as this
        // returns.
        showNow(fm, tag)
    }

    fun interface OnItemClickListener {
        fun onItemClick(dialog: ExitDialogFragment, exit: Boolean)
    }
}

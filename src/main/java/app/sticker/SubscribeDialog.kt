/*
 * Shows the subscribe message in an AlertDialog whose OK button has no listener and just closes
 * it; show() always uses the same tag.
 */
package app.sticker

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ikeyboard.theme.love.heart.neon.R

class SubscribeDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.feed_subscribe_action)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun show(fm: FragmentManager) = SubscribeDialog().show(fm, "SubscribeDialog")
    }
}

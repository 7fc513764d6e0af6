/*
 * Shows an unlock prompt. UnlockDialog keeps options in one shared bundle, and create copies them
 * into a new UnlockDialogFragment together with a MakerCallback. show then attaches the fragment
 * under a fixed tag. Pressing the positive button shows the callback's reward ad. Only a granted
 * reward toasts the apply title and calls onUnlock.
 */
package unlockdialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ikeyboard.theme.love.heart.neon.R
import unlock.MakerCallback

object UnlockDialog {
    /**
     * A single bundle shared by every dialog created later; a value put by setType stays until it
     * is overwritten.
     */
    val extras = Bundle()

    fun setType(type: Int) = extras.putInt("extra_unlock_type", type)

    fun create(callback: MakerCallback) = UnlockDialogFragment().also {
        // Copying the bundle gives each fragment its own arguments, so later setType calls leave
        // dialogs already created unchanged.
        it.arguments = Bundle(extras)
        it.callback = callback
    }

    fun show(dialog: DialogFragment, fm: FragmentManager) = dialog.show(fm, "UnlockDialog")
}

// Unlock watches a reward ad; when it rewards, the maker is told to unlock
class UnlockDialogFragment : DialogFragment() {
    var callback: MakerCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(requireArguments().getString("extra_unlock_title"))
        .setPositiveButton(R.string.puzzle_wallpaper_unlock_button) { _, _ -> unlock() }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    private fun unlock() {
        // With no callback attached, pressing the button only closes the dialog.
        val maker = callback ?: return
        val activity = requireActivity()
        val applied = requireArguments().getString("extra_apply_title")
        // A false reward result does nothing; a true one first shows the toast, then unlocks.
        maker.getConfig().showReward(activity) { rewarded ->
            if (rewarded) {
                Toast.makeText(activity, applied, Toast.LENGTH_SHORT).show()
                maker.onUnlock()
            }
        }
    }
}

/*
 * Asks the user to confirm running the AI step again. The negative button only closes the dialog;
 * the positive one starts AiChooseStyleActivity and forwards this dialog's download_url argument
 * to it.
 */
package ec

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ikeyboard.theme.love.heart.neon.R
import com.quaberia.diy.theme.ai.AiChooseStyleActivity

class AiAgainDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(R.string.ai_again_message)
        .setNegativeButton(R.string.ai_again_cancel, null)
        .setPositiveButton(R.string.ai_again_confirm) { _, _ ->
            startActivity(
                Intent(requireContext(), AiChooseStyleActivity::class.java)
                    .putExtra("download_url", requireArguments().getString("download_url"))
            )
        }
        .create()

    /**
     * Thin wrapper so callers show the dialog with a manager and tag in one call.
     */
    fun showDialog(manager: FragmentManager, tag: String) = show(manager, tag)
}

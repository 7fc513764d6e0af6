package tl

import app.sticker.ExitDialogFragment
import com.bralerix.ui.PartnerWebPageActivity

class ExitDialogClickListener(val activity: PartnerWebPageActivity, val id: Int) :
    ExitDialogFragment.OnItemClickListener {

    override fun onItemClick(dialog: ExitDialogFragment, exit: Boolean) {
        when (id) {
            0 -> if (exit) {
                activity.setDefaultResult()
                activity.finish()
            } else {
                // The page gets the window focus back and its countdown goes on.
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}

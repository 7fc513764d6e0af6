package privacy

import android.view.View
import com.bralerix.ui.main.MainActivity

// Declining closes the app; the dialog shows again on the next start
class DisagreeClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        PrivacyDialogHelper.dialog?.setOnDismissListener(null)
        PrivacyDialogHelper.dialog?.dismiss()
        PrivacyDialogHelper.dialog = null
        activity.finish()
    }
}

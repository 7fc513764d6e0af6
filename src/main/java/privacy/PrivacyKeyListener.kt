package privacy

import android.content.DialogInterface
import android.view.KeyEvent
import com.bralerix.ui.main.MainActivity

// Back leaves the app where declining is offered, and does nothing where it is not
class PrivacyKeyListener(private val restrictedRegion: Boolean, private val activity: MainActivity) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP && !restrictedRegion) {
            (dialog as android.app.Dialog).setOnDismissListener(null)
            dialog.dismiss()
            PrivacyDialogHelper.dialog = null
            activity.finish()
        }
        return true
    }
}

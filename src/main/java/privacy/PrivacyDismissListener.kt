package privacy

import android.content.DialogInterface
import androidx.camera.lifecycle.a_2

class PrivacyDismissListener(private val doDone: a_2) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        PrivacyDialogHelper.dialog = null
        doDone.d()
    }
}

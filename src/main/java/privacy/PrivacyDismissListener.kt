/*
 * Clears PrivacyDialogHelper.dialog when the privacy dialog closes, then reports completion
 * through DoneCallbacks.done.
 */
package privacy

import android.content.DialogInterface
import result.DoneCallbacks

class PrivacyDismissListener(private val doDone: DoneCallbacks) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        PrivacyDialogHelper.dialog = null
        doDone.done()
    }
}

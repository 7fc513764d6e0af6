/*
 * Records consent: saves isAgree as true in the default preferences, sets ConsentState.agreed, and
 * dismisses the shared privacy dialog if one is open.
 */
package privacy

import android.preference.PreferenceManager
import android.view.View
import com.bralerix.ui.main.MainActivity
import consent.ConsentState

class AgreeClickListener(private val activity: MainActivity) : View.OnClickListener {
    @Suppress("DEPRECATION")
    override fun onClick(v: View) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isAgree", true).apply()
        ConsentState.agreed = true
        PrivacyDialogHelper.dialog?.dismiss()
    }
}

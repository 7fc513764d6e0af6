/*
 * One activity result callback shared by several screens, choosing its work by id; only id 18
 * acts, and other ids do nothing.
 */
package result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.isVisible
import app.home.ActivateSuccessDialogFragment
import com.bralerix.ui.main.MainActivity
import setup.KeyboardSetup

class ActivityResultCallbacks(private val target: Any, private val id: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (id) {
            18 -> (target as MainActivity).apply {
                // Once the keyboard no longer needs setting up, the activation banner hides and a
                // success dialog shows.
                if (!KeyboardSetup.isSetupRequired(this)) {
                    binding.flActivate2.isVisible = false
                    ActivateSuccessDialogFragment().show(supportFragmentManager, "activate_success")
                }
            }
        }
    }
}

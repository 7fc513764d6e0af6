package result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.home.ActivateSuccessDialogFragment
import com.android.billingclient.api.y_2
import com.bralerix.ui.main.MainActivity
import setup.KeyboardSetup

class ActivityResultCallbacks(private val target: Any, private val id: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (id) {
            18 -> (target as MainActivity).apply {
                if (!KeyboardSetup.isSetupRequired(this)) {
                    y_2.t(binding.flActivate2)
                    ActivateSuccessDialogFragment().show(supportFragmentManager, "activate_success")
                }
            }
        }
    }
}

/*
 * Completion and activity result callbacks dispatched by id: done with id 21 ends the privacy step
 * of the launch flow, and a result with id 17 that carries a true reward extra records the reward
 * and unlocks the DIY theme.
 */
package result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.galvedex.GalvedexRewardManager
import com.bralerix.themecreator.DiyThemeSaveActivity
import startup.LaunchFlowManager

class DoneCallbacks(private val target: Any, private val id: Int) : ActivityResultCallback<ActivityResult> {
    fun done() {
        when (id) {
            21 -> LaunchFlowManager.onPrivacyDone(target as LaunchFlowManager.Listener)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        when (id) {
            17 -> if (result.data?.getBooleanExtra("galvedex_reward_result", false) == true) {
                GalvedexRewardManager.recordReward()
                (target as DiyThemeSaveActivity).viewModel.unlockTheme()
            }
        }
    }
}

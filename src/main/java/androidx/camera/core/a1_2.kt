package androidx.camera.core

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.bralerix.themecreator.DiyThemeSaveActivity
import setup.KeyboardSetup

class a1_2(private val target: Any, private val id: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (id) {
            21 -> (target as DiyThemeSaveActivity).apply {
                if (!KeyboardSetup.isSetupRequired(this)) onApplyClicked()
            }
        }
    }
}

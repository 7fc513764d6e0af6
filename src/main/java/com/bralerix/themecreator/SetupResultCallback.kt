/*
 * Handles an activity result by id. For id 21 it calls the theme save page's apply action, but
 * only once keyboard setup is no longer required.
 */
package com.bralerix.themecreator

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import setup.KeyboardSetup

class SetupResultCallback(private val target: Any, private val id: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (id) {
            21 -> (target as DiyThemeSaveActivity).apply {
                if (!KeyboardSetup.isSetupRequired(this)) onApplyClicked()
            }
        }
    }
}

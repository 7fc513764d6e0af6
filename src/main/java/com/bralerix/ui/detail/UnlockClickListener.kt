/*
 * Handles clicks by id. For id 8 it acts on the wallpaper unlock dialog through the unlock view
 * model scoped to the dialog's activity.
 */
package com.bralerix.ui.detail

import android.view.View
import androidx.lifecycle.ViewModelProvider
import unlock.UnlockViewModel

class UnlockClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            // The unlock sheet's button: apply once unlocked, else watch the reward ad
            8 -> {
                val dialog = target as UnlockWallpaperDialog
                val viewModel = ViewModelProvider(dialog.requireActivity()).get(UnlockViewModel::class.java)
                // Only an explicit true counts as unlocked; false or a null value starts the
                // unlock instead.
                if (viewModel.success.value == true) {
                    viewModel.apply()
                    dialog.dismiss()
                } else {
                    viewModel.unlock(dialog.requireActivity())
                }
            }
        }
    }
}

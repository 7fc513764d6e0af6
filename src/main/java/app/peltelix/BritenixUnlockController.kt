/*
 * Drives the unlock bottom sheet for BritenixDetailActivity. It maps the activity's resType to a
 * matching unlock mode and ad style, and opens UnlockSheetFragment with itself as the controller
 * and the mode int in its arguments. Unlock and refresh requests go to the activity's view model,
 * and closing the sheet calls the activity's apply action. The listener is kept only through a
 * WeakReference.
 */
package app.peltelix

import androidx.core.os.bundleOf
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import app.unlock.sheet.UnlockSheetFragment
import app.unlock.UnlockController
import app.unlock.UnlockListener
import java.lang.ref.WeakReference
import app.unlock.model.AdLoader
import app.unlock.model.UnlockMode
import app.unlock.type.UnlockModes
import app.unlock.type.UnlockStyles

class BritenixUnlockController(val activity: BritenixDetailActivity) : UnlockController {

    /**
     * A WeakReference does not keep the listener alive, so get() may return null once the listener
     * is collected.
     */
    var listener: WeakReference<UnlockListener>? = null

    override fun getUnlockMode(): UnlockMode {
        // resType 1, 2 and 3 map to the mode of the same number, and any other value, such as 0 or
        // 7, falls back to UnlockMode1.
        return when (activity.resType) {
            1 -> {
                UnlockModes.UnlockMode1
            }

            2 -> {
                UnlockModes.UnlockMode2
            }

            3 -> {
                UnlockModes.UnlockMode3
            }

            else -> {
                UnlockModes.UnlockMode1
            }
        }
    }

    override fun getUnlockStyle(): AdLoader {
        // Uses the same mapping as getUnlockMode, so mode and style stay paired. For example,
        // resType 3 gives UnlockStyle3.
        return when (activity.resType) {
            1 -> {
                UnlockStyles.UnlockStyle1
            }

            2 -> {
                UnlockStyles.UnlockStyle2
            }

            3 -> {
                UnlockStyles.UnlockStyle3
            }

            else -> {
                UnlockStyles.UnlockStyle1
            }
        }
    }

    override fun getUnlockTitle(): String {
        return activity.getString(R.string.keyboards_unlock_title)
    }

    fun showUnlockSheet(mode: Int) {
        // The show is tracked before the sheet is built or shown.
        UnlockSheetFragment.trackShow(mode)
        val sheet = UnlockSheetFragment().apply {
            controller = this@BritenixUnlockController
            val bundle = bundleOf()
            bundle.putInt("key_mode_params", mode)
            arguments = bundle
        }
        sheet.showSheet(activity.supportFragmentManager, "UnlockSheetFragment")
    }

    override fun requestUnlock(packageId: String?) {
        activity.viewModel.unlock(packageId)
    }

    override fun refresh() {
        activity.viewModel.reload()
    }

    override fun setListener(listener: UnlockListener?) {
        // A null listener is wrapped too, which leaves a non-null reference whose get() returns
        // null.
        this.listener = WeakReference(listener)
    }

    override fun onClose() {
        // Closing the sheet triggers the activity's apply action.
        activity.onApplyClick()
    }
}

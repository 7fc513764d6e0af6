/*
 * Bottom sheet that shows exactly one of an unlock button, a progress bar and an apply button. Its
 * controller must be set before the view is created. The sheet registers as the controller's
 * listener, so the download callbacks move it from progress to apply. Tapping unlock shows the
 * controller's reward ad and calls requestUnlock(null) once rewarded. Tapping apply dismisses the
 * sheet and calls onClose.
 */
package app.unlock.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.unlock.UnlockController
import app.unlock.UnlockListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ikeyboard.theme.love.heart.neon.R
import tracking.TrackParams
import tracking.TrackSpecLogger

// Mode 0 offers the reward-ad unlock, mode 1 follows the download; both end on the apply button
class UnlockSheetFragment : BottomSheetDialogFragment(), UnlockListener {
    var controller: UnlockController? = null
    private lateinit var unlock: TextView
    private lateinit var progress: ProgressBar
    private lateinit var apply: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_unlock_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The click handlers capture this local copy, so reassigning the field later does not
        // redirect them.
        val controller = controller!!
        unlock = ViewCompat.requireViewById(view, R.id.unlockSheetUnlock)
        progress = ViewCompat.requireViewById(view, R.id.unlockSheetProgress)
        apply = ViewCompat.requireViewById(view, R.id.unlockSheetApply)
        ViewCompat.requireViewById<TextView>(view, R.id.unlockSheetTitle).text = controller.getUnlockTitle()
        unlock.text = getString(R.string.unlock_sheet_watch_ad, getString(controller.getUnlockMode().name))
        unlock.setOnClickListener {
            controller.getUnlockStyle().showReward(requireActivity()) { controller.requestUnlock(null) }
        }
        apply.setOnClickListener {
            dismiss()
            controller.onClose()
        }
        // Registered only after the views are assigned, so listener callbacks never touch an
        // uninitialised lateinit field.
        controller.setListener(this)
        // Any mode other than 0 starts on the progress bar; missing arguments make
        // requireArguments throw.
        show(if (requireArguments().getInt("key_mode_params") == 0) unlock else progress)
    }

    private fun show(view: View) {
        listOf(unlock, progress, apply).forEach { it.isVisible = it == view }
    }

    override fun onDownloadStart() = show(progress)

    override fun onProgress(p: Int) {
        // ProgressBar clamps the value to its range, which is 0 to 100 by default.
        progress.progress = p
    }

    override fun onDownloadComplete() = show(apply)

    fun showSheet(fm: FragmentManager, tag: String) = show(fm, tag)

    companion object {
        fun trackShow(mode: Int) = TrackSpecLogger.log("unlock_sheet", "show", TrackParams().apply { add("mode", mode.toString()) })
    }
}

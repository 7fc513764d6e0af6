/*
 * Renders a view model shared with the host activity as one title, one progress bar and one action
 * button. All four LiveData observers re-run the same render, which reads every current value, so
 * the screen matches the whole state and not only the value that changed. The button either
 * unlocks or applies, depending on the status seen at the last render.
 */
package com.bralerix.ui.themes.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ikeyboard.theme.love.heart.neon.R
import io.DownloadViewModel

// The page's unlock-and-download dialog: offers the reward unlock, then follows the download and
// offers Apply when it is done
class DownloadDialog : DialogFragment() {
    /**
     * activityViewModels gives the instance scoped to the host activity, so values posted there by
     * the activity show up here.
     */
    private val viewModel: DownloadViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_theme_download, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val render = Observer<Any?> { render(view) }
        viewModel.status.observe(viewLifecycleOwner, render)
        viewModel.unlocking.observe(viewLifecycleOwner, render)
        viewModel.progress.observe(viewLifecycleOwner, render)
        viewModel.failed.observe(viewLifecycleOwner, render)
    }

    private fun render(view: View) {
        val title = ViewCompat.requireViewById<TextView>(view, R.id.tvDialogTitle)
        val progressBar = ViewCompat.requireViewById<ProgressBar>(view, R.id.pbDialogProgress)
        val action = ViewCompat.requireViewById<Button>(view, R.id.btnDialogAction)
        val status = viewModel.status.value
        val unlocking = viewModel.unlocking.value == true
        val failed = viewModel.failed.value == true
        title.setText(
            when {
                failed -> R.string.download_failed
                unlocking -> R.string.theme_unlock_loading
                status == 1 -> R.string.theme_downloading
                status == 2 -> R.string.download_theme_success_text
                else -> R.string.unlock_keyboard_theme_hint_text
            }
        )
        // The bar shows while unlocking, as a spinner, or at status 1, as a bar at the progress
        // value (0 when there is none); e.g. status 1 with progress 40 and no failure shows a bar
        // at 40 and hides the button.
        progressBar.isVisible = !failed && (unlocking || status == 1)
        progressBar.isIndeterminate = unlocking
        progressBar.progress = viewModel.progress.value ?: 0
        action.isVisible = !failed && !unlocking && status != 1
        action.setText(if (status == 2) R.string.action_apply_title else R.string.theme_unlock)
        // The lambda captures status from this render, so it is set again on every render to
        // follow the latest state.
        action.setOnClickListener { if (status == 2) viewModel.apply() else viewModel.unlock() }
    }

    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)

    fun isShowing() = dialog?.isShowing == true

    companion object {
        fun newInstance() = DownloadDialog()
    }
}

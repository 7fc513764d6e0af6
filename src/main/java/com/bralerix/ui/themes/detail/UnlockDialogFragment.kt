/*
 * Draws the sticker download view model shared with the activity as a title, a progress bar and an
 * action button, in the same layout the theme dialog uses. The three observers all re-run one
 * render that reads every current value. newDownloadDialog marks the dialog through its arguments,
 * so that creating it moves the view model into the downloading state, while newInstance leaves
 * the state as it is.
 */
package com.bralerix.ui.themes.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ikeyboard.theme.love.heart.neon.R
import io.StickerDownloadViewModel

// The sticker page's dialog: offers the reward unlock, then follows the download and offers Apply
class UnlockDialogFragment : DialogFragment() {
    private val viewModel: StickerDownloadViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, including re-creation after a configuration change, because
        // the arguments stay with the fragment.
        if (requireArguments().getBoolean("download")) viewModel.updateUnlockState(1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_theme_download, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val render = Observer<Any?> { render(view) }
        viewModel.unlockState.observe(viewLifecycleOwner, render)
        viewModel.loading.observe(viewLifecycleOwner, render)
        viewModel.progress.observe(viewLifecycleOwner, render)
    }

    private fun render(view: View) {
        val title = ViewCompat.requireViewById<TextView>(view, R.id.tvDialogTitle)
        val progressBar = ViewCompat.requireViewById<ProgressBar>(view, R.id.pbDialogProgress)
        val action = ViewCompat.requireViewById<Button>(view, R.id.btnDialogAction)
        val state = viewModel.unlockState.value
        val loading = viewModel.loading.value == true
        title.setText(
            when {
                loading -> R.string.theme_unlock_loading
                state == 1 -> R.string.theme_downloading
                state == 2 -> R.string.download_theme_success_text
                else -> R.string.unlock_keyboard_theme_hint_text
            }
        )
        // Example: state 1 with no loading shows a bar at the current progress and hides the
        // button, while loading shows a spinning bar.
        progressBar.isVisible = loading || state == 1
        progressBar.isIndeterminate = loading
        progressBar.progress = viewModel.progress.value ?: 0
        action.isVisible = !loading && state != 1
        action.setText(if (state == 2) R.string.action_apply_title else R.string.theme_unlock)
        // state is captured from this render, so a click applies only if the state was 2 when the
        // dialog was last drawn; otherwise it starts the reward ad.
        action.setOnClickListener { if (state == 2) viewModel.apply() else viewModel.watchAd() }
    }

    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)

    fun isShowing() = dialog?.isShowing == true

    companion object {
        fun newInstance() = UnlockDialogFragment().apply { arguments = bundleOf("download" to false) }

        fun newDownloadDialog() = UnlockDialogFragment().apply { arguments = bundleOf("download" to true) }
    }
}

/*
 * A dialog fragment that shows only an indeterminate progress bar; isShowing reports whether its
 * dialog exists and is on screen, and showDialog just shows it under a tag.
 */
package com.quaberia.diy.theme.complete

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class DiyDownloadDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).create()

    fun isShowing() = dialog?.isShowing == true

    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)
}

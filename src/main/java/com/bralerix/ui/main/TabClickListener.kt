/*
 * For id 21, selects the main page tab by the index of the clicked icon among the four tab icons;
 * any other view gives -1.
 */
package com.bralerix.ui.main

import android.view.View

class TabClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            21 -> (target as MainActivity).apply {
                val tab = listOf(binding.keyboardPreviewIV, binding.wallpaperIV, binding.themeIV, binding.myAppIV).indexOf(v)
                selectTab(tab, false)
            }
        }
    }
}

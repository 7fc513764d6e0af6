package com.bralerix.ui.britenix.detail

import android.content.Intent
import android.view.View

// Click dispatcher; id 14: the text-art detail page's share, its title and every line as text
class ShareClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = target as BritenixDetailActivity
        val item = activity.viewModel.item.value
        val text = (listOf(item?.title) + item?.content.orEmpty().map { it.content }).filterNotNull().joinToString("\n")
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }
}

package com.applovin.impl.adview.activity.b

import android.view.View
import androidx.fragment.app.Fragment
import jc.DiyResourceListener

class h_2(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            // The DIY preview's Next: the editor walks on
            9 -> ((target as Fragment).requireActivity() as DiyResourceListener).onNextClicked()
        }
    }
}

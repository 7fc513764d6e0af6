package xo

import android.view.View

class KeyboardContainerClickListener(private val holder: ThemeTopViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

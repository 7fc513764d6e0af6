package xo

import android.view.View

class FlDiyClickListener(
    private val holder: ThemeTopViewHolder,
    private val showDiyAi: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

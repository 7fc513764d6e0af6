package xo

import android.view.View

class BannerInitListener(private val holder: ThemeTopViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

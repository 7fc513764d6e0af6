package nc

import android.view.View
import com.bralerix.data.model.ThemePageItem
import xo.ThemeTopViewHolder

class ThemeClickListener(
    private val holder: ThemeTopViewHolder,
    private val theme: ThemePageItem,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

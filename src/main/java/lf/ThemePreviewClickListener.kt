/*
 * On click, opens the detail screen for the bound theme from the clicked view's context, with
 * "home_top" as the source.
 */
package lf

import android.view.View
import com.bralerix.data.model.ThemePageItem
import com.bralerix.ui.themes.detail.ThemeDetailIntents
import xo.ThemeTopViewHolder

class ThemePreviewClickListener(
    private val holder: ThemeTopViewHolder,
    private val theme: ThemePageItem,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        v.context.startActivity(ThemeDetailIntents.create(v.context, theme, "home_top"))
    }
}

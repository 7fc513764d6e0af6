/*
 * Opens the theme creation page, tracking it with page name home and a test_group of diy_ai when
 * showDiyAi is true, otherwise diy.
 */
package xo

import android.view.View
import com.bralerix.plugin.track.TrackSpec
import com.quaberia.diy.theme.create.CreateThemeActivity
import navigation.ActivityStarter

class FlDiyClickListener(
    private val holder: ThemeTopViewHolder,
    private val showDiyAi: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val spec = TrackSpec().putExtra("test_group", if (showDiyAi) "diy_ai" else "diy")
        spec.pageName = "home"
        ActivityStarter.start(v.context, CreateThemeActivity.openPage(v.context, spec))
    }
}

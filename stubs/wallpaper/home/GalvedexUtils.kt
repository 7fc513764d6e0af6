// Stand-in for the subscription offer page: billing is not available here, so there is no page
// to open.
package wallpaper.home

import android.content.Context

object GalvedexUtils {
    fun goFinalPage(context: Context, from: String) {}
}

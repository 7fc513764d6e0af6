/*
 * Shows a short Snackbar with the download-failed text on the activity's binding root when invoked
 * with true; false does nothing, and a null mDataBinding throws.
 */
package theme.download

import com.google.android.material.snackbar.Snackbar
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.themes.download.ThemeDownloadActivity

class ThemeDownloadFailureHandler(private val activity: ThemeDownloadActivity) :
    (Boolean) -> Unit {
    override fun invoke(failed: Boolean) {
        if (failed) {
            Snackbar.make(
                activity.mDataBinding!!.root,
                R.string.download_failed,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}

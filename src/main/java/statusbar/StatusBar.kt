/*
 * Activity extension that hands itself to StatusBarUtil for the default status bar.
 */
package statusbar

import android.app.Activity
import app.theme.StatusBarUtil

fun Activity.applyDefaultStatusBar() = StatusBarUtil.applyDefaultStatusBar(this)

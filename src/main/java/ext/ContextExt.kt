/*
 * Lets any Context start an activity through AppUtil.startActivitySafely, passing itself as the
 * context.
 */
package ext

import android.content.Context
import android.content.Intent
import apputil.AppUtil

fun Context.startActivitySafely(intent: Intent) = AppUtil.startActivitySafely(this, intent)

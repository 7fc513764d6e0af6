/*
 * Holds a shared app-wide coroutine scope and a guarded way to start activities.
 */
package apputil

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppUtil {
    /**
     * SupervisorJob keeps one failed child from cancelling the others; the main dispatcher lets
     * launched work touch views.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun appScope(): CoroutineScope = scope

    fun startActivitySafely(context: Context?, intent: Intent) {
        context ?: return
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; any launch
        // failure is swallowed by runCatching.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
}

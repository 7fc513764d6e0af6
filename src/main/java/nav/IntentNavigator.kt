/*
 * Starts an activity from a fragment, adding no error handling.
 */
package nav

import android.content.Intent
import androidx.fragment.app.Fragment

object IntentNavigator {
    fun startActivity(fragment: Fragment, intent: Intent) = fragment.startActivity(intent)
}

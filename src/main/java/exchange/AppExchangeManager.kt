/*
 * loadDialog fetches the offer on the IO dispatcher and returns an AppExchangeDialog whose
 * arguments carry the content, type and entry type; the caller shows it. Any failure or an already
 * shown offer yields null.
 */
package exchange

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.exchange.dialog.AppExchangeDialog
import com.bralerix.ui.dialog.appexchange.AppContent
import com.bralerix.ui.dialog.appexchange.AppExchangeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.ContentApi

// The app-exchange offer from the content server, shown once until the main screen closes
object AppExchangeManager {
    /**
     * Set only once a dialog is actually built, so a failed fetch or a finishing activity leaves
     * later calls free to try again. Because it is a public var, other code can clear it.
     */
    var shown = false

    suspend fun loadDialog(activity: FragmentActivity, type: AppExchangeType, enterType: String): AppExchangeDialog? {
        if (shown) return null
        val content = withContext(Dispatchers.IO) {
            // runCatching turns any fetch error into null, so loadDialog returns null instead of
            // throwing.
            runCatching { ContentApi.get<AppContent>("exchange/app_exchange.json", AppContent::class.java) }.getOrNull()
        } ?: return null
        // Checked after the fetch, because the activity can start finishing while the request is
        // in progress.
        if (activity.isFinishing) return null
        shown = true
        return AppExchangeDialog().apply {
            arguments = bundleOf(
                AppExchangeDialog.EXTRA_KEY_APP_CONTENT_DATA to content,
                AppExchangeDialog.EXTRA_KEY_APP_EXCHANGE_TYPE to type,
                AppExchangeDialog.EXTRA_KEY_ENTER_TYPE to enterType,
            )
        }
    }
}

/*
 * Callable that shows a short network-error toast when passed true, using the app-wide context;
 * false does nothing.
 */
package app.emoticon.ui

import android.widget.Toast
import appcore.AppContextProvider
import com.ikeyboard.theme.love.heart.neon.R

object ConnectionErrorToast : (Boolean) -> Unit {
    override fun invoke(dataError: Boolean) {
        if (dataError) {
            val context = AppContextProvider.getInstance().getContext()
            Toast.makeText(context, R.string.connection_error_network, Toast.LENGTH_SHORT).show()
        }
    }
}

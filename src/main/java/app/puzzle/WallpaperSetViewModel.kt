/*
 * setWallpaper opens a content uri on IO and passes the stream to WallpaperManager, with applying
 * true while this runs. It then sends a one-shot ResultEvent carrying the chosen flag on success,
 * or an error event.
 */
package app.puzzle

import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import common.ResultEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WallpaperSetViewModel : ViewModel() {
    private val applying = MutableLiveData<Boolean>()
    val applyingLiveData: LiveData<Boolean> = applying
    private val applySuccess = MutableLiveData<ResultEvent<Int>>()
    val onApplySuccessLiveData: LiveData<ResultEvent<Int>> = applySuccess
    private val applyError = MutableLiveData<ResultEvent<Unit>>()
    val onApplyErrorLiveData: LiveData<ResultEvent<Unit>> = applyError

    // which: a WallpaperManager flag, or null for both screens; success reports it (BOTH for null)
    fun setWallpaper(context: Context, uri: Uri?, which: Int?) {
        applying.value = true
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    // A null uri or a null stream throws inside runCatching, so both end in the
                    // error event; use closes the stream either way.
                    context.contentResolver.openInputStream(uri!!)!!.use {
                        val manager = WallpaperManager.getInstance(context)
                        // With a flag, the whole image is used (null crop hint), backup is allowed
                        // and only the flagged screen changes; without one, the single-argument
                        // setStream is used.
                        if (which == null) manager.setStream(it) else manager.setStream(it, null, true, which)
                    }
                }
            }
            // applying clears before the result event, so progress stops before success or error
            // is shown.
            applying.value = false
            // E.g. which FLAG_LOCK (2) reports 2, and null reports BOTH.
            if (result.isSuccess) applySuccess.value = ResultEvent(which ?: BOTH) else applyError.value = ResultEvent(Unit)
        }
    }

    private companion object {
        /**
         * Equals FLAG_SYSTEM | FLAG_LOCK, i.e. 1 | 2.
         */
        const val BOTH = 3
    }
}

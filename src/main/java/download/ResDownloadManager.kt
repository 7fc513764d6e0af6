/*
 * Reports download failures only by logging a warning tagged ResDownload, as "oid: message".
 */
package download

import android.util.Log

object ResDownloadManager {
    fun reportError(oid: String, errorMsg: String) {
        Log.w("ResDownload", "$oid: $errorMsg")
    }
}

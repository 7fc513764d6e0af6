/*
 * runOnCurrentThread captures the caller's looper, then calls ContentApi.download on a new thread
 * and posts each progress value, and finally success or failure, back through a Handler.
 */
package fg

import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.concurrent.thread
import repository.ContentApi

// Downloads downloadUrl to the file at path on a worker thread; the callback runs on the calling thread
class DownloadWrapper {
    var downloadUrl: String? = null
    var path: String? = null
    var callback: DownloadCallback? = null

    fun runOnCurrentThread() {
        // Looper.myLooper() is null on a thread without a looper, so this throws unless it is
        // called from one such as the main thread.
        val handler = Handler(Looper.myLooper()!!)
        val from = downloadUrl
        // path must be set before the call, while a null downloadUrl surfaces only on the worker
        // thread and reaches onFailure.
        val to = File(path!!)
        thread {
            try {
                ContentApi.download(from!!, to) { progress -> handler.post { callback?.onProgress(progress) } }
                handler.post { callback?.onSuccess(to.path) }
            } catch (e: Exception) {
                // The partial file is removed before onFailure runs.
                to.delete()
                handler.post { callback?.onFailure(e) }
            }
        }
    }

    interface DownloadCallback {
        fun onProgress(progress: Int)

        fun onSuccess(path: String)

        fun onFailure(e: Exception)
    }
}

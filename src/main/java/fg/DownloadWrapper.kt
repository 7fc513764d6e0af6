package fg

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread
import okhttp3.Request
import repository.ContentApi

// Downloads downloadUrl to the file at url on a worker thread; the callback runs on the calling thread
class DownloadWrapper {
    var downloadUrl: String? = null
    var url: String? = null
    var callback: DownloadCallback? = null

    fun runOnCurrentThread() {
        val handler = Handler(Looper.myLooper()!!)
        val from = downloadUrl
        val to = File(url!!)
        thread {
            try {
                download(from!!, to) { progress -> handler.post { callback?.onProgress(progress) } }
                handler.post { callback?.onSuccess(to.path) }
            } catch (e: Exception) {
                to.delete()
                handler.post { callback?.onFailure(e) }
            }
        }
    }

    private fun download(from: String, to: File, onProgress: (Int) -> Unit) {
        ContentApi.client.newCall(Request.Builder().url(from).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $from")
            val body = response.body!!
            val total = body.contentLength()
            val part = File(to.path + ".part")
            part.outputStream().use { out ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var done = 0L
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    done += n
                    if (total > 0) onProgress((done * 100 / total).toInt())
                }
            }
            part.renameTo(to)
        }
    }

    interface DownloadCallback {
        fun onProgress(progress: Int)

        fun onSuccess(path: String)

        fun onFailure(e: Exception)
    }
}

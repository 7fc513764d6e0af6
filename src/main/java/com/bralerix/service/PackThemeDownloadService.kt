/*
 * A started service that downloads a theme pack into the local pack file for its package name,
 * running one coroutine per start on a background scope. While data arrives it broadcasts the
 * progress as a percent, then removes the package from the download tracker and broadcasts done or
 * failed. Progress and status intents carry the url, so listeners can tell downloads apart.
 * stopSelf with the start id stops the service only if no later start has come in.
 */
package com.bralerix.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import download.DownloadTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import repository.ContentApi
import themedata.LocalThemeManager

// Downloads a theme pack into the local themes, telling its progress and end by local broadcasts
class PackThemeDownloadService : Service() {
    /**
     * SupervisorJob keeps one failed download from canceling the others; onDestroy cancels the
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val url = intent.getStringExtra(EXTRA_URL)!!
        val packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME)!!
        scope.launch {
            val done = runCatching { download(url, packageName) }.isSuccess
            DownloadTracker.getInstance().removeDownloading(packageName)
            send(Intent(ACTION_STATUS).putExtra("url", url).putExtra("status", if (done) STATUS_DONE else STATUS_FAILED).putExtra("show_tip", true))
            stopSelf(startId)
        }
        // Not sticky: if the process is killed, the service is not restarted to resume downloads.
        return START_NOT_STICKY
    }

    private fun download(url: String, packageName: String) {
        // Listeners see 0 before the first byte arrives.
        send(progressIntent(url, 0))
        var progress = 0
        ContentApi.download(url, LocalThemeManager.Holder.instance.packFile(packageName)) {
            // Sends only when the percent changes, so repeated callbacks with the same value send
            // nothing.
            if (it != progress) {
                progress = it
                send(progressIntent(url, progress))
            }
        }
        // Sends a final 100 when the callback never reported it, so listeners always see the end.
        if (progress != 100) send(progressIntent(url, 100))
    }

    private fun progressIntent(url: String, progress: Int) =
        Intent(ACTION_PROGRESS).putExtra("url", url).putExtra("progress", progress)

    private fun send(intent: Intent) = LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_PROGRESS = "com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED"
        const val ACTION_STATUS = "com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED"
        const val STATUS_DONE = 1
        const val STATUS_FAILED = 3
        private const val EXTRA_NAME = "name"
        private const val EXTRA_URL = "url"
        private const val EXTRA_PACKAGE_NAME = "package_name"

        @JvmStatic
        fun startDownload(context: Context, name: String, url: String, packageName: String) {
            context.startService(
                Intent(context, PackThemeDownloadService::class.java)
                    .putExtra(EXTRA_NAME, name)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PACKAGE_NAME, packageName)
            )
        }
    }
}

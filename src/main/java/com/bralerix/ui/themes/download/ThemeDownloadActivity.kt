/*
 * Starts a theme pack download through PackThemeDownloadService and follows it through local
 * broadcasts. The receiver keeps only broadcasts for this activity's url and feeds progress,
 * completion and failure into DownloadViewModel. That view model's LiveData then drives the
 * progress bar, the status text and the failure handler. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it listens for the activity's whole life.
 */
package com.bralerix.ui.themes.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.service.PackThemeDownloadService
import com.ikeyboard.theme.love.heart.neon.R
import databinding.ActivityThemeDownloadBinding
import download.DownloadTracker
import io.DownloadViewModel
import theme.download.ThemeDownloadFailureHandler
import themedata.LocalThemeManager

// Downloads the theme pack named by the extras name, url and package_name, and follows it
class ThemeDownloadActivity : AppCompatActivity() {
    var mDataBinding: ActivityThemeDownloadBinding? = null
    private val downloadViewModel: DownloadViewModel by viewModels()
    private val url by lazy { intent.getStringExtra("url").orEmpty() }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts whose url extra differs from this activity's are dropped, so another
            // download's progress never reaches this screen.
            if (intent.getStringExtra("url") != url) return
            if (intent.action == PackThemeDownloadService.ACTION_PROGRESS) {
                downloadViewModel.updateProgress(intent.getIntExtra("progress", 0))
            } else when (intent.getIntExtra("status", -1)) {
                PackThemeDownloadService.STATUS_DONE -> {
                    // The local theme list is refreshed before the view model is told the download
                    // is done.
                    LocalThemeManager.Holder.instance.refresh()
                    downloadViewModel.onDownloadComplete()
                }
                PackThemeDownloadService.STATUS_FAILED -> downloadViewModel.failed.value = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityThemeDownloadBinding.inflate(layoutInflater)
        mDataBinding = binding
        setContentView(binding.root)
        binding.tvName.text = intent.getStringExtra("name")
        val filter = IntentFilter(PackThemeDownloadService.ACTION_PROGRESS).apply { addAction(PackThemeDownloadService.ACTION_STATUS) }
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, filter)
        downloadViewModel.progress.observe(this) { binding.pbDownload.progress = it }
        downloadViewModel.status.observe(this) {
            // Status 2 shows the success text; any other value shows the downloading text.
            binding.tvStatus.setText(if (it == 2) R.string.download_theme_success_text else R.string.theme_downloading)
        }
        val failureHandler = ThemeDownloadFailureHandler(this)
        downloadViewModel.failed.observe(this, Observer { failureHandler(it) })
        // This runs only on first creation: after re-creation savedInstanceState is non-null, and
        // the download is not started a second time.
        if (savedInstanceState == null) {
            val packageName = intent.getStringExtra("package_name").orEmpty()
            // The package is recorded with DownloadTracker, which
            // KeyboardThemeViewModel.updateStatus consults, before the service is started.
            DownloadTracker.getInstance().addDownloading(packageName)
            PackThemeDownloadService.startDownload(applicationContext, binding.tvName.text.toString(), url, packageName)
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver)
        super.onDestroy()
    }
}

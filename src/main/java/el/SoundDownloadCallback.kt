/*
 * Feeds one download's outcome into a SoundDetailViewModel on the calling thread. Progress keeps
 * the state DOWNLOADING and publishes the value; success clears the sound's downloading flag and
 * marks it downloaded and playable; failure clears the flag, offers DOWNLOAD again and raises
 * dataError.
 */
package el

import al.DownloadState
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import fg.DownloadWrapper

// Download callbacks; id 8: a sound pack downloaded for the sound detail page
class SoundDownloadCallback(private val sound: Sound, private val viewModel: SoundDetailViewModel, private val id: Int) :
    DownloadWrapper.DownloadCallback {

    override fun onProgress(progress: Int) {
        viewModel._downloadState.value = DownloadState.DOWNLOADING
        viewModel._downloadProgress.value = progress
    }

    override fun onSuccess(path: String) {
        sound.isDownloading = false
        // Success forces the bar to 100 whatever the last reported progress was.
        viewModel._downloadProgress.value = 100
        // loadDetail later reads this flag to show DOWNLOADED and enable play.
        viewModel._downloaded.value = true
        viewModel._downloadState.value = DownloadState.DOWNLOADED
        viewModel._playEnabled.value = true
    }

    override fun onFailure(e: Exception) {
        sound.isDownloading = false
        viewModel._downloadState.value = DownloadState.DOWNLOAD
        viewModel._dataError.value = true
    }
}

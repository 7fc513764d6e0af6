/*
 * Backs a sound detail page. The caller sets sound, then loadDetail turns its flags into a
 * download state and whether play is allowed. download fetches the pack through DownloadWrapper,
 * and SoundDownloadCallback writes progress, success and failure straight into the underscored
 * LiveData fields. play loads the downloaded file into a one-stream SoundPool and plays it; apply
 * saves the sound as the chosen one in SoundPreferences and fires exitEvent. loadDetail, download,
 * play and apply do nothing while sound is null.
 */
package el

import al.DownloadState
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.SoundPool
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import fg.DownloadWrapper
import ph.SoundPreferences
import tracking.TrackParams
import zk.SoundManager

class SoundDetailViewModel : ViewModel() {
    /**
     * The underscored fields are public so SoundDownloadCallback can post into them; pages should
     * observe the read-only twins.
     */
    val _dataError = MutableLiveData<Boolean>()
    val dataError: LiveData<Boolean> = _dataError
    val _icon = MutableLiveData<Drawable?>()
    val icon: LiveData<Drawable?> = _icon
    val _preview = MutableLiveData<String?>()
    val preview: LiveData<String?> = _preview
    val _downloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = _downloadProgress
    val _playEnabled = MutableLiveData<Boolean>()
    val playEnabled: LiveData<Boolean> = _playEnabled
    val _downloadState = MutableLiveData<DownloadState?>()
    val downloadState: LiveData<DownloadState?> = _downloadState
    val _exitEvent = MutableLiveData<Boolean>()
    val exitEvent: LiveData<Boolean> = _exitEvent
    /**
     * Set only by SoundDownloadCallback on success and read by loadDetail; it has no public
     * LiveData twin.
     */
    val _downloaded = MutableLiveData<Boolean>()

    var sound: Sound? = null
    var soundTheme: String? = null

    /**
     * 0 means no sample has been loaded yet; play stores the id returned by load.
     */
    private var sampleId = 0
    val soundPool: SoundPool by lazy {
        SoundPool.Builder().setMaxStreams(1)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
            .build().apply {
                // A sample is played as soon as it finishes loading, and only when status is 0,
                // which SoundPool uses for success.
                setOnLoadCompleteListener { pool, id, status -> if (status == 0) pool.play(id, 1f, 1f, 1, 0, 1f) }
            }
    }

    /**
     * source and key are added only when present, so a missing extra or a null sound leaves that
     * pair out.
     */
    fun buildReportParams(intent: Intent) = TrackParams().apply {
        intent.getStringExtra("key_source")?.let { add("source", it) }
        sound?.key?.let { add("key", it) }
    }

    fun loadDetail() {
        val sound = sound ?: return
        val downloaded = _downloaded.value == true
        // The order matters: a running download wins over downloaded, and only a type 5 sound
        // offers DOWNLOAD. For example, a type 5 sound that is neither downloading nor downloaded
        // shows DOWNLOAD, and any other type then shows DEFAULT.
        _downloadState.value = when {
            sound.isDownloading -> DownloadState.DOWNLOADING
            downloaded -> DownloadState.DOWNLOADED
            sound.type == 5 -> DownloadState.DOWNLOAD
            else -> DownloadState.DEFAULT
        }
        _playEnabled.value = downloaded && sound.type == 5
    }

    fun download() {
        val sound = sound ?: return
        // The flag is set before the request starts, so a loadDetail during the download shows
        // DOWNLOADING.
        sound.isDownloading = true
        _downloadState.value = DownloadState.DOWNLOADING
        DownloadWrapper().apply {
            downloadUrl = sound.download_url
            path = SoundManager.getInstance().getDownloadPath(sound)
            // The callback posts results on this thread's looper, so download must be called from
            // a thread that has one, such as the main thread.
            callback = SoundDownloadCallback(sound, this@SoundDetailViewModel, 8)
        }.runOnCurrentThread()
    }

    // Plays the downloaded sample: the first time once it is loaded, then at once
    fun play() {
        val sound = sound ?: return
        if (sampleId != 0) soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
        else sampleId = soundPool.load(SoundManager.getInstance().getDownloadPath(sound), 1)
    }

    fun apply() {
        val sound = sound ?: return
        soundTheme = sound.name
        SoundPreferences.setSoundName(sound.name)
        SoundPreferences.setSoundPackName(sound.key)
        _exitEvent.value = true
    }

    override fun onCleared() {
        // Releases only after play has stored a sample id; reading soundPool otherwise would
        // create the lazy pool just to release it.
        if (sampleId != 0) soundPool.release()
    }
}

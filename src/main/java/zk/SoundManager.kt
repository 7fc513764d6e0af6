/*
 * Maps each sound to a file under files/sounds and checks whether it exists, false for a null
 * sound.
 */
package zk

import com.bralerix.plugin.manager.App
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import java.io.File

// The downloaded sound packs, kept as <key>.<ext> in the app's files
class SoundManager private constructor() {
    fun getDownloadPath(sound: Sound): String =
        File(File(App.getContext().filesDir, "sounds").apply { mkdirs() }, "${sound.key}.${sound.download_url?.substringAfterLast('.')}").path

    fun isDownloaded(sound: Sound?): Boolean = sound != null && File(getDownloadPath(sound)).isFile

    companion object {
        private val instance = SoundManager()

        fun getInstance() = instance
    }
}

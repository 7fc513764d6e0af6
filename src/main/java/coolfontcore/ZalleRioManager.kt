/*
 * Keeps cool-font state in private shared preferences and in the app files directory. Unlock flags
 * are stored per resource key. The applied font is stored as JSON and mirrored in current. A font
 * counts as added when its file exists. apply updates memory and preferences, then posts true on
 * statusChanged for observers, and download writes to fontFile. A single instance comes from
 * getInstance.
 */
package coolfontcore

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralerix.plugin.manager.App
import com.bralerix.zallerio.model.ZalleRioResouce
import com.google.gson.Gson
import fg.DownloadWrapper
import java.io.File

// The cool fonts the user unlocked and added, and the one the keyboard writes in
class ZalleRioManager private constructor() {
    /**
     * This is a getter, so each access fetches the preferences from the app context rather than
     * keeping them.
     */
    private val prefs get() = App.getContext().getSharedPreferences("zallerio", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val changed = MutableLiveData<Boolean>()
    val statusChanged: LiveData<Boolean> = changed
    /**
     * Restored from the stored JSON once, when the instance is built; after that it changes only
     * through apply.
     */
    var current: ZalleRioResouce? = prefs.getString("current", null)?.let { gson.fromJson(it, ZalleRioResouce::class.java) }
        private set

    fun apply(context: Application, resource: ZalleRioResouce) {
        current = resource
        // apply() writes in the background, but current is already updated in memory, so readers
        // see the change at once.
        prefs.edit().putString("current", gson.toJson(resource)).apply()
        // Setting value needs the main thread, so apply must be called there.
        changed.value = true
    }

    /**
     * Keys are prefixed per resource, so key abc is stored as unlocked_abc; keys never unlocked
     * read false.
     */
    fun isUnlocked(resource: ZalleRioResouce) = prefs.getBoolean("unlocked_" + resource.key, false)

    fun unlock(resource: ZalleRioResouce) = prefs.edit().putBoolean("unlocked_" + resource.key, true).apply()

    /**
     * Creates the directory on each call if it is missing; key abc maps to zallerio/abc.json under
     * filesDir.
     */
    fun fontFile(resource: ZalleRioResouce) = File(File(App.getContext().filesDir, "zallerio").apply { mkdirs() }, "${resource.key}.json")

    /**
     * Judged only by whether the file is present, not by the resource's added field.
     */
    fun isAdded(resource: ZalleRioResouce) = fontFile(resource).exists()

    /**
     * Progress goes to step and the outcome to done; on success the resource's added flag is set
     * before done(true).
     */
    fun download(resource: ZalleRioResouce, step: (Int) -> Unit, done: (Boolean) -> Unit) {
        DownloadWrapper().apply {
            downloadUrl = resource.downloadUrl
            path = fontFile(resource).path
            callback = object : DownloadWrapper.DownloadCallback {
                override fun onProgress(progress: Int) = step(progress)

                override fun onSuccess(path: String) {
                    resource.added = true
                    done(true)
                }

                // A failure reports false and leaves added as it was.
                override fun onFailure(e: Exception) = done(false)
            }
        }.runOnCurrentThread()
    }

    companion object {
        /**
         * Created when the companion initialises, so every caller shares one instance and one
         * LiveData.
         */
        private val instance = ZalleRioManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

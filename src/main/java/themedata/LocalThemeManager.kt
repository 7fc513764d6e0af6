package themedata

import com.bralerix.plugin.manager.App
import java.io.File

// The downloaded theme packs, kept as <package name>.zip in the app's files
class LocalThemeManager {
    @Volatile
    private var packages = emptySet<String>()

    fun packFile(packageName: String) = File(File(App.getContext().filesDir, "themes").apply { mkdirs() }, "$packageName.zip")

    fun refresh() {
        packages = File(App.getContext().filesDir, "themes").listFiles { f -> f.extension == "zip" }
            ?.map { it.nameWithoutExtension }?.toSet().orEmpty()
    }

    fun isDownloaded(packageName: String) = packageName in packages

    object Holder {
        val instance = LocalThemeManager().apply { refresh() }
    }
}

package themedata

import android.graphics.Bitmap
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.manager.App
import com.google.gson.Gson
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

    fun customThemeDir(key: String) = File(File(App.getContext().filesDir, "diy"), key).apply { mkdirs() }

    // Writes the background as a file and the theme as JSON beside it
    fun saveCustomTheme(theme: CustomTheme2, background: Bitmap?) {
        val dir = customThemeDir(theme.key)
        theme.imagePath = background?.let { bitmap ->
            File(dir, "background.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
        }
        theme.isSaved = true
        theme.timeStamp = System.currentTimeMillis()
        File(dir, "theme.json").writeText(Gson().toJson(theme))
    }

    object Holder {
        val instance = LocalThemeManager().apply { refresh() }
    }
}

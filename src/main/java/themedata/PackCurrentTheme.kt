package themedata

import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.zip.ZipFile
import theme.ThemeManager

// A downloaded theme pack as the keyboard's current theme, named by the theme.json in its pack
class PackCurrentTheme(override val key: String) : ThemeManager.CurrentTheme {
    override val name: String? = ZipFile(LocalThemeManager.Holder.instance.packFile(key)).use { zip ->
        Gson().fromJson(zip.getInputStream(zip.getEntry("theme.json")).reader(), JsonObject::class.java)["name"]?.asString
    }

    override fun hasSound() = false

    override fun getIcon(): Drawable? = null
}

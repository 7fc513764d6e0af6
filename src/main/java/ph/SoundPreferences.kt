package ph

import android.content.Context
import com.bralerix.plugin.manager.App

// The keyboard's sound choice: the sound's name and the pack that plays it
object SoundPreferences {
    private val prefs get() = App.getContext().getSharedPreferences("keyboard_sound", Context.MODE_PRIVATE)

    fun getSoundName(default: String): String? = prefs.getString("sound_name", default)

    fun setSoundName(name: String?) = prefs.edit().putString("sound_name", name).apply()

    fun getSoundPackName(): String? = prefs.getString("sound_pack", null)

    fun setSoundPackName(name: String?) = prefs.edit().putString("sound_pack", name).apply()
}

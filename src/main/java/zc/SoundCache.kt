package zc

import com.kika.kikaguide.moduleBussiness.sound.model.Sound

// The sounds chosen in the DIY editor, by key
class SoundCache private constructor() {
    val sounds = LinkedHashMap<String?, Sound>()

    fun put(sound: Sound) {
        sounds[sound.key] = sound
    }

    companion object {
        private val instance = SoundCache()

        @JvmStatic
        fun getInstance() = instance
    }
}

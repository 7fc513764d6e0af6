/*
 * Fetches a sound by key from the content server on the IO dispatcher.
 */
package repository

import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SoundRepository {
    suspend fun fetchSound(key: String): Sound = withContext(Dispatchers.IO) {
        ContentApi.get<Sound>("sound/$key.json", Sound::class.java)
    }
}

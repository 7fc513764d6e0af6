/*
 * Fetches a cool font resource by key from the content server on the IO dispatcher; failures are
 * thrown to the caller.
 */
package repository

import com.bralerix.zallerio.model.ZalleRioResouce
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CoolFontRepository {
    suspend fun fetchFont(key: String): ZalleRioResouce = withContext(Dispatchers.IO) {
        ContentApi.get<ZalleRioResouce>("coolfont/$key.json", ZalleRioResouce::class.java)
    }
}

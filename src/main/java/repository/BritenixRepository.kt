/*
 * Fetches a Britenix record by key from the content server on the IO dispatcher; failures are
 * thrown.
 */
package repository

import com.bralerix.data.model.britenix.Britenix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BritenixRepository {
    suspend fun fetch(key: String?): Britenix = withContext(Dispatchers.IO) {
        ContentApi.get<Britenix>("britenix/$key.json", Britenix::class.java)
    }
}

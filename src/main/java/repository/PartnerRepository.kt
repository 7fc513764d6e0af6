/*
 * Fetches partner configuration files; each call answers null instead of throwing when the request
 * or parsing fails.
 */
package repository

import com.bralerix.data.model.partner.GalveDexConfig
import com.bralerix.data.model.partner.GalveDexEntry
import com.bralerix.data.model.partner.GalveDexRewardConfig
import com.bralerix.data.model.partner.GalveDexRewardTimeoutConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any failure, network or parse, becomes null, and reified T gives Gson the class to read.
 */
private suspend inline fun <reified T> fetchOrNull(path: String): T? =
    withContext(Dispatchers.IO) { runCatching { ContentApi.get<T>(path, T::class.java) }.getOrNull() }

suspend fun fetchAppluckConfig(): GalveDexConfig? = fetchOrNull("partner/config.json")

suspend fun fetchGalvedexEntry(): GalveDexEntry? = fetchOrNull("partner/entry.json")

object RewardConfigSource {
    suspend fun fetchRewardConfig(): GalveDexRewardConfig? = fetchOrNull("partner/reward.json")

    suspend fun fetchTimeoutConfig(): GalveDexRewardTimeoutConfig? = fetchOrNull("partner/timeout.json")
}

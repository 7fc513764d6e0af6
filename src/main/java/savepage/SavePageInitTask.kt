package savepage

import app.galvedex.GalvedexRewardManager
import kotlinx.coroutines.CoroutineScope

// Loads the reward timeout config that the unlock wait reads
class SavePageInitTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = GalvedexRewardManager.fetchRewardConfig(false)
}

package com.bralerix.themecreator

import app.galvedex.GalvedexRewardManager
import com.bralerix.plugin.track.TrackSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// When the unlock ad hasn't loaded within the timeout, the offer page stands in for it
class UnlockAdWaitTask(private val activity: DiyThemeSaveActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(GalvedexRewardManager.getTimeout())
        GalvedexRewardManager.openGalvedexPage(activity, activity.resultLauncher, TrackSpec())
    }
}

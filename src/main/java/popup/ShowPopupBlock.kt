package popup

import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// The home popups to show over the main screen; none is queued in this build
class ShowPopupBlock(private val fm: FragmentManager, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

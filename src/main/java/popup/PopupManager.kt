package popup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

// Runs the home popups one after another on the main thread
object PopupManager : CoroutineScope by MainScope()

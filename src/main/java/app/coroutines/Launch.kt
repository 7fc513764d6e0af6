package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchCoroutine

/**
 * Starts a coroutine with only the block given, so context and start keep kotlinx's defaults.
 */
fun CoroutineScope.launch(block: suspend CoroutineScope.() -> Unit): Job = launchCoroutine(block = block)

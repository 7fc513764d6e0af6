/*
 * Wraps the view model's two suspending calls as objects a coroutine can run with its scope: one
 * loads a template, one saves a bitmap.
 */
package puzzle

import android.graphics.Bitmap
import com.bralerix.ui.maker.data.InsStoryTemplate
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class LoadTemplateBlock(
    private val vm: PuzzleViewModel,
    private val template: InsStoryTemplate,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Must run on the main thread, since loadTemplate sets LiveData values directly.
     */
    override suspend fun invoke(scope: CoroutineScope) = vm.loadTemplate(template)
}

class SaveBitmapBlock(
    private val vm: PuzzleViewModel,
    private val bitmap: Bitmap,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.saveBitmap(bitmap)
}

/*
 * Fetches the AI style list and asks the content server for a styled image, both on the IO
 * dispatcher.
 */
package repository

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.AiGenerateResult
import model.AiStyleItem
import model.AiStyleList

object AiStyleRepository {
    suspend fun fetchStyles(): List<AiStyleItem> = withContext(Dispatchers.IO) {
        ContentApi.get<AiStyleList>("diy/ai/styles.json", AiStyleList::class.java).styles
    }

    suspend fun generate(imageUrl: String, style: String): String = withContext(Dispatchers.IO) {
        // The image address is encoded so it travels as one query value.
        ContentApi.get<AiGenerateResult>("diy/ai/generate/$style.json?imageUrl=${Uri.encode(imageUrl)}", AiGenerateResult::class.java).url
    }
}

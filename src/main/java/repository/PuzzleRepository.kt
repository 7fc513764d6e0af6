/*
 * Fetches a puzzle template by key, blocking the calling thread.
 */
package repository

import com.bralerix.ui.maker.data.PuzzleTemplateData

object PuzzleRepository {
    fun fetchTemplate(key: String): PuzzleTemplateData = ContentApi.get("puzzle/$key.json", PuzzleTemplateData::class.java)
}

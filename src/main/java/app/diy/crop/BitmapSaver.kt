/*
 * Writes the bitmap to a file, then turns that file into a content URI under the fixed provider
 * authority, so other apps can be handed it.
 */
package app.diy.crop

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import util.BitmapFileWriter
import util.ErrorReporter

class BitmapSaver(private val context: Context, private val bitmap: Bitmap) {
    fun save(): Uri? {
        return try {
            val file = BitmapFileWriter.write(context, bitmap)
            FileProvider.getUriForFile(
                context,
                "com.ikeyboard.theme.love.heart.neon.provider.files",
                file
            )
        } catch (ex: Exception) {
            // Any failure, whether writing the file or building the URI, is reported and ends as a
            // null result instead of a thrown exception.
            ErrorReporter.report(ex)
            null
        }
    }

}

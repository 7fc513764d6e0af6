/*
 * Saves a bitmap as a lossless PNG in the cache's crop folder, creating the folder if needed, and
 * returns the new file.
 */
package util

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object BitmapFileWriter {
    fun write(context: Context, bitmap: Bitmap): File {
        val dir = File(context.cacheDir, "crop").apply { mkdirs() }
        val file = File(dir, "crop_${System.currentTimeMillis()}.png")
        // use closes the stream even when compress throws; PNG ignores the quality value of 100.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}

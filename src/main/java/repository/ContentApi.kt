/*
 * Reaches the content server through one OkHttp client that signs each request: get parses a JSON
 * answer with Gson, and download streams a file to disk. Both block the calling thread and throw
 * IOException on a non-success status.
 */
package repository

import app.signing.DeviceInfo
import app.signing.SignInterceptor
import com.google.gson.Gson
import com.ikeyboard.theme.love.heart.neon.BuildConfig
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import okhttp3.Request

object ContentApi {
    /**
     * A content.server system property overrides the built-in address.
     */
    var baseUrl: String = System.getProperty("content.server") ?: BuildConfig.CONTENT_SERVER

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(SignInterceptor(DeviceInfo.buildUserAgent()))
        .build()

    private val gson = Gson()

    /**
     * A trailing slash on the base is dropped, so a base ending in a slash doesn't double it.
     */
    fun url(path: String) = baseUrl.trimEnd('/') + "/" + path

    fun <T> get(path: String, type: Type): T {
        client.newCall(Request.Builder().url(url(path)).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $path")
            // An empty body makes Gson return null, which is reported as an IOException instead.
            return gson.fromJson(it.body!!.charStream(), type) ?: throw IOException("empty answer for $path")
        }
    }

    // Downloads url to file through a ".part" file beside it, reporting the percent done
    fun download(url: String, file: File, onProgress: (Int) -> Unit = {}) {
        client.newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
            val body = it.body!!
            val total = body.contentLength()
            val part = File(file.path + ".part").apply { parentFile!!.mkdirs() }
            part.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    var read = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        read += n
                        // Percent is truncated: with 20000 bytes, reads reaching 8192 and 16384
                        // report 40 and 81; an unknown length of -1 reports nothing.
                        if (total > 0) onProgress((read * 100 / total).toInt())
                    }
                }
            }
            // The file appears under its own name only when complete, so a check for its existence
            // never sees a partial download.
            if (!part.renameTo(file)) throw IOException("can't keep $file")
        }
    }
}

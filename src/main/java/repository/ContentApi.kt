package repository

import app.signing.DeviceInfo
import app.signing.SignInterceptor
import com.google.gson.Gson
import com.ikeyboard.theme.love.heart.neon.BuildConfig
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import okhttp3.Request

object ContentApi {
    var baseUrl: String = System.getProperty("content.server") ?: BuildConfig.CONTENT_SERVER

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(SignInterceptor(DeviceInfo.buildUserAgent()))
        .build()

    private val gson = Gson()

    fun url(path: String) = baseUrl.trimEnd('/') + "/" + path

    fun <T> get(path: String, type: Type): T {
        client.newCall(Request.Builder().url(url(path)).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $path")
            return gson.fromJson(it.body!!.charStream(), type) ?: throw IOException("empty answer for $path")
        }
    }
}

/*
 * An OkHttp interceptor that stamps every request before passing it on. It adds timestamp and sign
 * query parameters built from fixed app fields, DeviceInfo.deviceId and the current time, then
 * replaces the User-Agent and User-Key headers.
 */
package app.signing

import android.text.TextUtils
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import util.AppUtils

class SignInterceptor(val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val httpUrlBuilder = request.url.newBuilder()
        val builder = request.newBuilder()
        // The same millisecond string is both hashed and sent, so the sign and the timestamp
        // parameter always match.
        val timeStamp = System.currentTimeMillis().toString()
        // The sign is the MD5 of app key, app version, device id and timestamp
        val origin = String.format(
            Locale.ENGLISH,
            "app_key%1\$sapp_version%2\$sduid%3\$stime_stamp%4\$s",
            "YOUR_APP_KEY",
            "43",
            DeviceInfo.deviceId,
            timeStamp)
        val sign: String = AppUtils.md5(origin)
        // If md5 returns an empty result, the request goes out with no timestamp or sign, but the
        // headers are still replaced.
        if (!TextUtils.isEmpty(sign)) {
            httpUrlBuilder.addQueryParameter("timestamp", timeStamp)
            httpUrlBuilder.addQueryParameter("sign", sign)
        }

        // addHeader appends rather than replaces, so each header is removed first to leave a
        // single value.
        builder.removeHeader("User-Agent")
        builder.addHeader("User-Agent", userAgent)
        builder.removeHeader("User-Key")
        // Uses a fixed fallback value when AppUtils.userKey is null.
        builder.addHeader("User-Key", AppUtils.userKey ?: "111")
        builder.url(httpUrlBuilder.build())
        return chain.proceed(builder.build())
    }
}

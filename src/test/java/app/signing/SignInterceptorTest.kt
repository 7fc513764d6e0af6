/*
 * Checks that SignInterceptor adds a timestamp and an MD5 sign to the query and replaces the
 * User-Agent and User-Key headers, using one request sent to a MockWebServer.
 */
package app.signing

import java.math.BigInteger
import java.security.MessageDigest
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.AppUtils

@RunWith(RobolectricTestRunner::class)
class SignInterceptorTest {

    @After
    fun tearDown() {
        // userKey is shared static state, so it is reset after each test.
        AppUtils.userKey = null
    }

    private fun send(): RecordedRequest = MockWebServer().use { server ->
        server.enqueue(MockResponse())
        val client = OkHttpClient.Builder()
            .addInterceptor(SignInterceptor(DeviceInfo.buildUserAgent()))
            .build()
        val request = Request.Builder().url(server.url("/themes?page=1"))
            .header("User-Agent", "okhttp").header("User-Key", "stale").build()
        client.newCall(request).execute().close()
        server.takeRequest()
    }

    /**
     * BigInteger drops leading zeros, so padStart restores the fixed 32 hex digits of an MD5.
     */
    private fun md5(s: String) =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())).toString(16).padStart(32, '0')

    @Test
    fun signsRequestWithOneTimestampSignAndHeaders() {
        val recorded = send()
        val url = recorded.requestUrl!!
        val timeStamp = url.queryParameterValues("timestamp").single()!!
        // The signed text is the parameter names each followed by its value, in this order, with
        // the request's own timestamp.
        val origin = "app_keyYOUR_APP_KEYapp_version43duid${DeviceInfo.deviceId}time_stamp$timeStamp"
        assertEquals(listOf(md5(origin)), url.queryParameterValues("sign"))
        assertEquals(listOf("1"), url.queryParameterValues("page"))
        assertEquals(listOf(DeviceInfo.buildUserAgent()), recorded.headers.values("User-Agent"))
        // With no user key set, the header falls back to 111, replacing the request's stale value.
        assertEquals(listOf("111"), recorded.headers.values("User-Key"))
    }

    @Test
    fun userKeyIsTheAppsKeyOnceSet() {
        AppUtils.userKey = "u-42"
        assertEquals(listOf("u-42"), send().headers.values("User-Key"))
    }
}

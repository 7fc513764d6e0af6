package testutil

import android.os.Looper
import java.io.File
import org.robolectric.Shadows.shadowOf
import repository.ContentApi
import server.ContentServer

fun startContentServer(): ContentServer =
    ContentServer(File("stubs/content")).start().also { ContentApi.baseUrl = it.url }

// Runs the main looper until the condition holds, while background loads finish
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

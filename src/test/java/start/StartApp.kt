/*
 * Runs as one Robolectric test with native graphics on a 360x720dp screen, so the final screen can
 * be drawn into a real bitmap. run sets ContentApi.baseUrl to a content server that serves
 * stubs/content. It builds and settles each activity in turn, following started intents, then
 * draws the last decor view to a PNG. texts walks that view tree, and any dialog still showing,
 * for the text to print.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import repository.ContentApi
import server.ContentServer

// The start command (see README): starts the content server, runs the app from its launcher
// activity, or from the intent in -Dstart.intent, follows the screens it opens, then saves what
// the screen shows to -Dstart.out and prints the visible texts.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class StartApp {
    @Test
    fun run() {
        val server = ContentServer(File("stubs/content")).start()
        ContentApi.baseUrl = server.url
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // A blank property counts as unset. A given intent with a component is started as it is;
        // otherwise its extras are added to the launcher intent.
        val given = System.getProperty("start.intent")?.takeIf { it.isNotBlank() }?.let { Intent.parseUri(it, Intent.URI_INTENT_SCHEME) }
        var intent = if (given?.component != null) given else launcher.apply { given?.extras?.let { putExtras(it) } }
        var activity: Activity
        var hops = 0
        // Stops when nothing new is started, when the target is outside the app's package, or when
        // ++hops reaches 6, so at most 5 screens are followed after the first.
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            val next = shadowOf(activity).nextStartedActivity ?: break
            if (next.component?.packageName != app.packageName || ++hops > 5) {
                println("Opened outside the app: $next")
                break
            }
            intent = next
        }
        settle()
        val root = activity.window.decorView
        val out = File(System.getProperty("start.out")?.takeIf { it.isNotBlank() } ?: "target/screen.png")
        // Parent folders are created, so an output path in a folder that does not exist yet still
        // works.
        out.absoluteFile.parentFile.mkdirs()
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.name} -> ${out.path}")
        texts(root).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog:")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
        server.stop()
    }

    // Lets loads from the content server finish and the screens draw
    private fun settle() {
        // Each of the 30 rounds moves the looper 100 ms ahead and sleeps 30 ms in real time: 3 s
        // of looper time and about 0.9 s of wall time, which gives background threads time to
        // deliver their results.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    /**
     * Views that are not shown are skipped along with their children, blank texts are dropped, and
     * leaves that are not TextViews give nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Runs the app against the stub server under Robolectric with native graphics. It idles the main
 * looper for a while, draws the window's decor view into a PNG file and prints the visible texts
 * of the first screen. The server is started before MainActivity is set up, and its address is
 * published under the kz.galraro.server property. It is stopped in a finally block, so it ends
 * even when the launch or the drawing throws.
 */
package kz.galraro.islam.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kz.galraro.islam.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start, not a test (surefire leaves it out unless asked by name): the stand-in server
 * on localhost, MainActivity launched against it, a screenshot in target/start.png and the texts
 * the first screen shows. See README.md.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // A start.port of 0, the default, lets the system pick a free port.
        val server = StubServer(System.getProperty("start.port", "0").toInt())
        server.start()
        System.setProperty("kz.galraro.server", server.url)
        println("stand-in server on ${server.url}")
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Twenty rounds of 250 ms of looper time plus a 50 ms real sleep give the app's work
            // off the main thread time to post its results. That is 5 s of simulated time and
            // about 1 s of wall time.
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            val root = activity.window.decorView
            // Both sizes are raised to at least 1, because Bitmap.createBitmap rejects a zero
            // width or height when the view has not been laid out.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(System.getProperty("start.screenshot", "target/start.png"))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
            println("texts on the screen:")
            texts(root).forEach { println("  $it") }
        } finally {
            server.stop()
        }
    }

    /**
     * Walks the view tree depth first and collects texts in child order. A view that is not shown
     * is skipped along with all of its children. A TextView counts only if its text is not blank
     * and some part of it lies within the visible area.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(Rect()) -> listOf(view.text.toString())
        else -> emptyList()
    }
}

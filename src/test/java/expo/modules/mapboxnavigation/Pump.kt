package expo.modules.mapboxnavigation

import android.os.Looper.getMainLooper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (and other threads' results posted to it) at least once and until done, for at most 5 s. */
fun pumpUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    do {
        shadowOf(getMainLooper()).idle()
        Thread.sleep(5)
    } while (!done() && System.currentTimeMillis() < end)
    assertTrue("timed out", done())
}

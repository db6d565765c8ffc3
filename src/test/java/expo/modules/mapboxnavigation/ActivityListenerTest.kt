/*
 * Checks the shared navigation instance across activities: MapboxNavigationPackage's listeners,
 * run on each activity's creation, set it up on the first activity. The same instance stays
 * current while any activity is alive, and current() is null once the last is destroyed.
 */
package expo.modules.mapboxnavigation

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle.State.CREATED
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MapboxNavigationPackage's listeners run as the Expo host runs them, for each activity created. */
@RunWith(RobolectricTestRunner::class)
class ActivityListenerTest {
    /**
     * The theme is set before create because AppCompatActivity refuses to create without an
     * AppCompat theme.
     */
    private val activities = List(2) {
        Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }
    }

    /**
     * Listeners run after the activity reaches CREATED, matching the order in which the host calls
     * them.
     */
    private fun create(i: Int) = activities[i].create().get()
        .let { a -> MapboxNavigationPackage().createReactActivityLifecycleListeners(a).forEach { it.onCreate(a, null) } }

    @After
    fun tearDown() {
        // Only activities that reached CREATED and are not yet destroyed get destroyed here;
        // DESTROYED and INITIALIZED both fail isAtLeast(CREATED).
        activities.filter { it.get().lifecycle.currentState.isAtLeast(CREATED) }.forEach { it.destroy() }
        // Clears the process-wide instance so the next test starts without one.
        MapboxNavigationApp.disable()
    }

    @Test
    fun setsUpOnTheFirstActivityAndAttachesEach() {
        // Clears any leftover setup first, then confirms nothing is set up.
        assertFalse(MapboxNavigationApp.disable().isSetup())
        create(0)
        val navigation = MapboxNavigationApp.current()
        assertNotNull(navigation)
        create(1)
        assertSame(navigation, MapboxNavigationApp.current())
        activities[0].destroy()
        assertSame(navigation, MapboxNavigationApp.current())
        activities[1].destroy()
        assertNull(MapboxNavigationApp.current())
    }
}

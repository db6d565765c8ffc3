/*
 * Drives the navigation view end to end under Robolectric. Each test builds an activity, creates
 * the view through the module's view definition, sets props, attaches the view and runs the main
 * looper. It then reads the events the module emitted, the view's private fields and its child
 * views. Events land in one ordered list through the AppContext callback, and the helpers filter
 * that list by name. Route answers are posted to the main looper, so nothing arrives until pump
 * runs it. The test teardown unmutes the shared audio guidance instance so that each test starts
 * unmuted.
 */
package expo.modules.mapboxnavigation

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import com.mapbox.navigation.ui.maps.camera.NavigationCamera
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.voice.api.MapboxAudioGuidance
import com.mapbox.turf.TurfConstants.UNIT_METERS
import com.mapbox.turf.TurfMeasurement
import expo.modules.kotlin.AppContext
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationViewTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every event the view sends, in arrival order, as a name and a body.
     */
    private val events = mutableListOf<Pair<String, Map<String, Any?>>>()
    private val host = AppContext(app) { _, name, body -> events += name to body }
    /**
     * appContext is set before definition() is read, so views created from this definition report
     * their events to host.
     */
    private val definition = ReactNativeMapboxNavigationModule().also { it.appContext = host }.definition().view!!
    /**
     * Only built here; show() creates and starts it, and tearDown() destroys it.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    private val origin = Point.fromLngLat(2.3522, 48.8566)
    private val destination = Point.fromLngLat(2.33, 48.87)
    private lateinit var view: ReactNativeMapboxNavigationView

    /**
     * Extra pairs are added last, so they override the defaults: route("destinationLatitude" to
     * 91.0) replaces the real latitude with 91.0.
     */
    private fun route(vararg extra: Pair<String, Any>) = mapOf(
        "originLatitude" to origin.latitude(), "originLongitude" to origin.longitude(),
        "destinationLatitude" to destination.latitude(), "destinationLongitude" to destination.longitude()) + extra

    /** Creates the view through the module's View definition, sets the props and attaches it, as the app does. */
    private fun show(vararg props: Pair<String, Any?>) {
        val activity = controller.get()
        // An AppCompatActivity throws on create unless it has an AppCompat theme, so the theme is
        // set before create().
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controller.create()
        MapboxNavigationApp.disable() // a new process for this test's Application: the listener sets it up
        // Runs the package's activity listeners with a null saved state, as a fresh launch would.
        MapboxNavigationPackage().createReactActivityLifecycleListeners(activity).forEach { it.onCreate(activity, null) }
        controller.start().resume().visible()
        view = definition.createView(activity, host) as ReactNativeMapboxNavigationView
        // Props are set before the view is attached, so they are in place when it first attaches.
        props.forEach { (name, value) -> definition.setProp(view, name, value) }
        activity.setContentView(view)
        pump(1)
    }

    /**
     * Advances the main looper one simulated second per step, for at most seconds steps. until()
     * is checked before each step, so a condition that is already true runs nothing.
     */
    private fun pump(seconds: Int, until: () -> Boolean = { false }) {
        var n = 0
        while (n++ < seconds && !until()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun names() = events.map { it.first }
    /**
     * Body of the latest event with that name; throws if there is none.
     */
    private fun body(name: String) = events.last { it.first == name }.second
    private fun progress() = events.filter { it.first == "onRouteProgress" }.map { it.second["distanceRemaining"] as Double }
    /**
     * Reads a private field of the view by reflection; the cast to T is unchecked.
     */
    private fun <T> field(name: String) = view.javaClass.getDeclaredField(name).run { isAccessible = true; get(view) } as T
    private fun colours() = field<PolylineAnnotationManager>("polylineAnnotationManager").annotations.map { it.lineColorString }
    private fun camera() = field<NavigationCamera>("navigationCamera").state
    private fun <T : View> find(id: Int) = view.findViewById<T>(id)

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        // Audio guidance is a registered instance shared across tests, so a muted state is undone
        // here.
        MapboxAudioGuidance.getRegisteredInstance().run { if (stateFlow().value.isMuted) toggle() }
    }

    @Test
    fun routesForTwoPointsHaveTurfDistances() {
        show("routeOptions" to route())
        @Suppress("UNCHECKED_CAST") val routes = body("onRoutesCalculated")["routes"] as List<Map<String, Double>>
        assertEquals(2, routes.size)
        // The primary route is the straight line between the two points, so its length equals the
        // Turf distance to within 1 cm.
        assertEquals(TurfMeasurement.distance(origin, destination, UNIT_METERS), routes[0]["distance"]!!, 0.01)
        // The alternative detours through a point beside the midpoint, so it is longer.
        assertTrue(routes[1]["distance"]!! > routes[0]["distance"]!!)
        assertTrue(routes.all { it["typicalTravelTime"]!! > it["expectedTravelTime"]!! })
        // Selected route first in the selected colour, alternative in grey.
        assertEquals(listOf("#56A8FB", "#888"), colours())
        val centre = find<MapView>(R.id.mapView).mapboxMap.cameraState.center!!
        // For two points the centre of their bounding box is their midpoint.
        assertEquals((origin.longitude() + destination.longitude()) / 2, centre.longitude(), 1e-5)
        assertEquals((origin.latitude() + destination.latitude()) / 2, centre.latitude(), 1e-5)
    }

    @Test
    fun clickAndRouteIndexSelectARoute() {
        show("routeOptions" to route())
        val manager = field<PolylineAnnotationManager>("polylineAnnotationManager")
        // Tapping the second line selects index 1, which swaps the two colours.
        manager.click(manager.annotations[1])
        assertEquals(mapOf("routeIndex" to 1), body("onRouteSelected"))
        assertEquals(listOf("#888", "#56A8FB"), colours())
        // Setting routeIndex back to 0 restores the first colouring.
        definition.setProp(view, "routeIndex", 0.0)
        assertEquals(listOf("#56A8FB", "#888"), colours())
    }

    @Test
    fun invalidCoordinateGivesError() {
        // A latitude of 91 is outside -90..90, so the router answers with an error, and onError is
        // the only event.
        show("routeOptions" to route("destinationLatitude" to 91.0))
        assertEquals(listOf("onError"), names())
        assertTrue((body("onError")["message"] as String).contains("Invalid coordinate"))
    }

    @Test
    fun noRouteOptionsRequestsNothing() {
        // Without routeOptions no route is requested, even in active mode, and no event is sent in
        // 5 s.
        show("mode" to "active")
        pump(5)
        assertEquals(emptyList<String>(), names())
    }

    @Test
    fun simulatedDriveProgressesAndEnds() {
        show("routeOptions" to route("excludeTools" to true, "maxHeight" to 3.5), "languageCode" to "fr", "shouldSimulateDrive" to true)
        definition.setProp(view, "mode", "active")
        // Gives the routes and the first progress update time to arrive.
        pump(3)
        val maneuver = find<TextView>(R.id.maneuverView)
        // The distance uses a decimal comma, as the "fr" languageCode would give, while the
        // instruction text stays in English.
        assertTrue(maneuver.text.matches(Regex("Arrive at your destination\n\\d,\\d km")))
        // Taken before the route ends, so its routes can be checked afterwards.
        val navigation = MapboxNavigationApp.current()!!
        // 600 is only an upper bound; the loop stops as soon as onRouteEnded has been sent.
        pump(600) { "onRouteEnded" in names() }
        val distances = progress()
        // Many updates, each strictly below the one before.
        assertTrue(distances.size > 100 && distances.zipWithNext().all { (a, b) -> b < a })
        assertEquals(mapOf("completed" to true), body("onRouteEnded"))
        assertEquals("onRouteEnded", names().last())
        assertTrue(navigation.getNavigationRoutes().isEmpty())
        assertTrue(listOf(R.id.maneuverView, R.id.soundButton, R.id.routeOverview).all { find<View>(it).visibility == View.INVISIBLE })
        // No further events in 10 more seconds after the end.
        pump(10)
        assertEquals("onRouteEnded", names().last())
    }

    @Test
    fun deviceLocationsGiveProgress() {
        // Fine location must be granted for the view to use device locations.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        show("routeOptions" to route(), "mode" to "active")
        val line = LineString.fromLngLats(listOf(origin, destination))
        // Device fixes at 0, 500 and 1000 m along the straight line, each followed by one second
        // of looper time.
        for (metres in listOf(0.0, 500.0, 1000.0)) {
            val point = TurfMeasurement.along(line, metres, UNIT_METERS)
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                android.location.Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = point.latitude(); longitude = point.longitude()
                    time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })
            pump(1)
        }
        val total = TurfMeasurement.distance(origin, destination, UNIT_METERS)
        // The primary route is that same line, so the remaining distance should fall by exactly
        // the distance fed: total, total - 500, total - 1000, within 1 m.
        val expected = listOf(total, total - 500, total - 1000)
        progress().zip(expected).forEach { (got, want) -> assertEquals(want, got, 1.0) }
        // Exactly three, one for each fix.
        assertEquals(3, progress().size)
    }

    @Test
    fun soundButtonMutesAndUnmutes() {
        show("routeOptions" to route(), "mode" to "active", "shouldSimulateDrive" to true)
        val button = find<TextView>(R.id.soundButton)
        // The button's label and background colour, compared as a pair.
        val shown = { button.text.toString() to (button.background as ColorDrawable).color }
        val unmuted = shown()
        button.performClick()
        pump(1)
        assertTrue(MapboxAudioGuidance.getRegisteredInstance().stateFlow().value.isMuted)
        val muted = shown()
        // Muting changes both the label and the colour.
        assertTrue(muted.first != unmuted.first && muted.second != unmuted.second)
        button.performClick()
        pump(1)
        assertEquals(unmuted, shown())
    }

    @Test
    fun cameraButtonsAndDragMoveTheCamera() {
        show("routeOptions" to route(), "mode" to "active", "shouldSimulateDrive" to true)
        val recenter = find<View>(R.id.recenter)
        // In active mode the camera starts in overview with recenter shown.
        assertEquals(NavigationCameraState.OVERVIEW to View.VISIBLE, camera() to recenter.visibility)
        recenter.performClick()
        assertEquals(NavigationCameraState.FOLLOWING to View.INVISIBLE, camera() to recenter.visibility)
        find<View>(R.id.routeOverview).performClick()
        assertEquals(NavigationCameraState.OVERVIEW to View.VISIBLE, camera() to recenter.visibility)
        recenter.performClick()
        val map = find<View>(R.id.mapView)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE)) {
            // MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState). With y =
            // 10f * action, ACTION_DOWN is at (10, 0) and ACTION_MOVE at (10, 20), a drag that
            // leaves the camera idle and shows recenter again.
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f * action, 0))
        }
        assertEquals(NavigationCameraState.IDLE to View.VISIBLE, camera() to recenter.visibility)
    }

    @Test
    fun soundButtonFollowsTheMuteStateOnlyWhileAttached() {
        show("routeOptions" to route())
        val button = find<TextView>(R.id.soundButton)
        val unmuted = button.text.toString()
        // Replacing the content detaches the view, so the mute toggled next must not change the
        // label until the view is attached again.
        controller.get().setContentView(View(app))
        MapboxAudioGuidance.getRegisteredInstance().toggle()
        pump(1)
        assertEquals(unmuted, button.text.toString())
        controller.get().setContentView(view)
        pump(1)
        assertTrue(button.text.toString() != unmuted)
    }
}

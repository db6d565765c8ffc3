/*
 * Runs the car app the way the Android Auto host would, using the car app testing classes. The
 * service creates the session; start() grants permission, reports a device fix and walks a
 * SessionController to RESUMED. Then until() plays the host by resuming each newly pushed screen.
 * Tests then change entitlement, auto-drive, deep links, permission or night mode from outside.
 * They check the top template, the routes, the trip session state and the raw locations collected
 * in seen. tearDown resets the navigation instance and the stored entitlement, which outlive a
 * single test.
 */
package expo.modules.mapboxnavigation

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import android.content.res.Configuration
import android.location.LocationManager
import android.net.Uri
import android.os.Looper.getMainLooper
import androidx.car.app.HostInfo
import androidx.car.app.OnDoneCallback
import androidx.car.app.ScreenManager
import androidx.car.app.Session
import androidx.car.app.model.MessageTemplate
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.testing.ScreenController
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.lifecycle.Lifecycle.State
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.utils.DecodeUtils.completeGeometryToLineString
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.TripSessionState.STARTED
import com.mapbox.navigation.core.trip.session.TripSessionState.STOPPED
import com.mapbox.navigation.ui.androidauto.map.MapboxCarMapLoader
import com.mapbox.turf.TurfMeasurement
import expo.modules.kotlin.AppContext
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The car app as the Android Auto host (app-testing) runs it. */
@RunWith(RobolectricTestRunner::class)
class CarAppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance per test, so each test gets its own service, car context and
     * session.
     */
    private val service = Robolectric.buildService(ReactNativeCarAppService::class.java).create()
    private val car = TestCarContext.createCarContext(app)
    private val session = service.get().onCreateSession()
    /**
     * Stays null for tests that never call start(), so tearDown skips the session for them.
     */
    private var controller: SessionController? = null
    /**
     * Getters re-read on each access, following the current screen stack and the current
     * navigation instance; nav throws if none exists.
     */
    private val screens get() = car.getCarService(ScreenManager::class.java)
    private val nav get() = MapboxNavigationApp.current()!!
    private val seen = mutableListOf<Location>()

    /**
     * Fixes go through Robolectric's shadow LocationManager, as the device's GPS would report
     * them.
     */
    private fun device(lat: Double, lng: Double) = shadowOf(app.getSystemService(LocationManager::class.java))
        .simulateLocation(android.location.Location("gps").apply { latitude = lat; longitude = lng })

    /**
     * Fine and coarse permissions always change together.
     */
    private fun permission(granted: Boolean) = shadowOf(app).run {
        if (granted) grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION) else denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    }

    /** The host shows each screen pushed on top; the looper runs until done. */
    private fun until(done: () -> Boolean) = pumpUntil {
        // A pushed screen still INITIALIZED is one the host has not shown yet; it is resumed
        // before done() is read, so the condition sees it.
        if (screens.top.lifecycle.currentState == State.INITIALIZED) ScreenController(screens.top).moveToState(State.RESUMED)
        done()
    }

    /**
     * Permission and a fix at 48.8566, 2.3522 are in place before the session is created; the
     * observer is registered only after the first screen is resumed.
     */
    private fun start() {
        permission(true)
        device(48.8566, 2.3522)
        controller = SessionController(session, car, Intent()).moveToState(State.CREATED)
        // Used as a single host pass: the lambda resumes any screen pushed on CREATED.
        until { true }
        controller!!.moveToState(State.RESUMED)
        until { screens.top.lifecycle.currentState == State.RESUMED }
        nav.registerLocationObserver(object : LocationObserver {
            override fun onNewRawLocation(rawLocation: Location) { seen += rawLocation }
            override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {}
        })
    }

    private fun template() = screens.top.onGetTemplate()
    private fun autoDrive(on: Boolean) { session.mapboxCarContext.mapboxNavigationManager.autoDriveEnabledFlow.value = on }
    /**
     * A fresh module with a no-op event sender calls setHasJalrilioPlus, as the app's JavaScript
     * would.
     */
    private fun plus(value: Boolean) = NativeJalrilioPlusModule().also { it.appContext = AppContext(app) { _, _, _ -> } }
        .definition().callFunction("setHasJalrilioPlus", value)
    /**
     * Destination 48.86, 2.34; the route tests compare against these numbers.
     */
    private fun geo() = session.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.86,2.34")))

    @After
    fun tearDown() {
        controller?.moveToState(State.DESTROYED)
        service.destroy()
        // The replay trip session observer is unregistered before disable so no state carries into
        // the next test.
        MapboxNavigationApp.unregisterObserver(ReplayRouteTripSession).disable()
        // The entitlement is stored persistently, so it is reset to false.
        runBlocking { JalrilioPlusDataStore.setHasJalrilioPlus(app, false) }
    }

    @Test
    fun startScreenExitFinishesTheCarApp() {
        start()
        val t = template() as MessageTemplate
        assertEquals(app.getString(R.string.android_auto_title), t.title.toString())
        assertEquals(app.getString(R.string.android_auto_message), t.message.toString())
        // single() also asserts the start screen offers exactly one action.
        val exit = t.actions.single()
        assertEquals(app.getString(R.string.exit), exit.title.toString())
        exit.onClickDelegate!!.sendClick(object : OnDoneCallback {})
        until { car.hasCalledFinishCarApp() }
    }

    @Test
    fun plusShowsFreeDriveWithSearchOnlyAndBack() {
        start()
        plus(true)
        until { template() is NavigationTemplate }
        val search = listOf("Search")
        assertEquals(search, (template() as NavigationTemplate).actionStrip!!.actions.map { it.title.toString() })
        plus(false)
        until { template() is MessageTemplate }
        // The arrival screen is created directly by its key rather than reached by driving.
        val arrival = session.mapboxCarContext.mapboxScreenManager.createScreen("MAPBOX_ARRIVAL").onGetTemplate()
        assertEquals(search, (arrival as NavigationTemplate).actionStrip!!.actions.map { it.title.toString() })
    }

    @Test
    fun autoDriveReplaysFromTheDeviceAndOffTracksTheDevice() {
        start()
        autoDrive(true)
        // With auto-drive on, the first raw location is the device's own fix, checked by latitude
        // below.
        until { seen.size == 1 }
        assertEquals(48.8566, seen[0].latitude, 1e-9)
        nav.setNavigationRoutes(emptyList())
        until { seen.size == 2 }
        // While auto-drive is on, this new device fix does not reach seen, which stays at 2.
        device(1.0, 2.0)
        until { true }
        assertEquals(2, seen.size)
        autoDrive(false)
        device(1.0, 2.0)
        // After auto-drive is turned off, the same device fix arrives as the third raw location
        // and the trip session keeps running.
        until { seen.size == 3 }
        assertEquals(STARTED, nav.getTripSessionState())
    }

    @Test
    fun autoDriveOnBeforeADeepLinkDrivesTheNewRoute() {
        start()
        autoDrive(true)
        until { seen.size == 1 }
        geo()
        until { nav.getNavigationRoutes().isNotEmpty() }
        // Five simulated seconds of replay along the new route.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        // fromLngLat takes longitude first, so this is 48.86, 2.34.
        val destination = Point.fromLngLat(2.34, 48.86)
        // drop(1) skips the device fix recorded before the deep link.
        val left = seen.drop(1).map { TurfMeasurement.distance(Point.fromLngLat(it.longitude, it.latitude), destination) }
        // More than three later locations, each strictly closer to the destination than the one
        // before.
        assertTrue(left.size > 3 && left.zipWithNext().all { (a, b) -> b < a })
    }

    @Test
    fun withoutPermissionTheTripSessionStops() {
        start()
        assertEquals(STARTED, nav.getTripSessionState())
        permission(false)
        autoDrive(true)
        until { nav.getTripSessionState() == STOPPED }
        // No raw location arrives once permission is gone, even with auto-drive on.
        assertTrue(seen.isEmpty())
    }

    @Test
    fun geoDeepLinkSetsARouteFromTheDevice() {
        start()
        geo()
        until { nav.getNavigationRoutes().isNotEmpty() }
        val line = nav.getNavigationRoutes()[0].directionsRoute.completeGeometryToLineString().coordinates()
        // The route's first coordinate is the device fix and its last the deep link target,
        // compared exactly as lat, lng pairs.
        assertEquals(listOf(48.8566, 2.3522, 48.86, 2.34), listOf(line.first(), line.last()).flatMap { listOf(it.latitude(), it.longitude()) })
    }

    @Test
    fun geoDeepLinkIgnoredWithoutPermission() {
        start()
        device(48.85, 2.35)
        // A fix is observed first, so when geo() arrives the permission is the only thing
        // withdrawn.
        until { seen.isNotEmpty() }
        permission(false)
        geo()
        until { true }
        assertTrue(nav.getNavigationRoutes().isEmpty())
    }

    @Test
    fun darkCarConfigurationLoadsTheNightStyle() {
        start()
        val dark = Configuration(car.resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_YES }
        // What the host does: the car context takes the configuration, then the session.
        Session::class.java.getDeclaredMethod("onCarConfigurationChangedInternal", Configuration::class.java)
            .apply { isAccessible = true }.invoke(session, dark)
        assertEquals(MapboxCarMapLoader.NIGHT_STYLE, session.mapboxCarContext.mapboxCarMap.mapboxMap!!.style!!.styleUri)
    }

    @Test
    fun sessionStartedAtNightHasTheNightStyle() {
        // Night qualifiers apply before start(), so the session's first configuration is already
        // night.
        RuntimeEnvironment.setQualifiers("+night")
        start()
        assertEquals(MapboxCarMapLoader.NIGHT_STYLE, session.mapboxCarContext.mapboxCarMap.mapboxMap!!.style!!.styleUri)
    }

    @Test
    fun hostValidatorAllowsAllOnlyWhenDebuggable() {
        val info = service.get().applicationInfo
        // An arbitrary package and uid.
        val host = HostInfo("com.example.host", 4321)
        info.flags = info.flags or FLAG_DEBUGGABLE
        // Debuggable builds accept any host.
        assertTrue(service.get().createHostValidator().isValidHost(host))
        info.flags = info.flags and FLAG_DEBUGGABLE.inv()
        // A new validator is created after the flag changes; the first one is not reused.
        val release = service.get().createHostValidator()
        assertFalse(release.isValidHost(host))
        // The release allow list still contains the Android Auto host package.
        assertTrue("com.google.android.projection.gearhead" in release.allowedHosts)
    }
}

// Stand-in for the Mapbox Navigation SDK's MapboxNavigation (an engine; no registry serves it): trip sessions
// fed by the device's LocationManager or by the replayer, routes, route progress computed along the route,
// and route requests answered by DirectionsRouter.
package com.mapbox.navigation.core

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.common.location.Location
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.trip.model.RouteProgressState
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.directions.session.RoutesUpdatedResult
import com.mapbox.navigation.core.replay.MapboxReplayer
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfMisc

/** Arrival: this close to the route's end, progress is COMPLETE. */
private const val ARRIVAL_METRES = 10.0

class MapboxNavigation(val navigationOptions: NavigationOptions) {
    private val context = navigationOptions.applicationContext
    private val router = DirectionsRouter()
    private var tripSessionState = TripSessionState.STOPPED
    private var routes: List<NavigationRoute> = emptyList()
    private val routesObservers = mutableListOf<RoutesObserver>()
    private val locationObservers = mutableListOf<LocationObserver>()
    private val routeProgressObservers = mutableListOf<RouteProgressObserver>()
    private val replayListener: (com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation) -> Unit = { onLocation(it.location) }
    private val deviceListener = LocationListener { onLocation(Location(it.latitude, it.longitude, if (it.hasBearing()) it.bearing.toDouble() else null)) }
    internal var lastLocation: Location? = null
        private set

    val mapboxReplayer = MapboxReplayer(context)

    /** The road level of the current location; the stand-in knows none. */
    val zLevel: Int? = null

    fun getTripSessionState() = tripSessionState

    /** Takes the device's locations from Android's LocationManager (GPS provider). */
    @SuppressLint("MissingPermission")
    fun startTripSession() {
        stopTripSession()
        // Updates come straight from Android's GPS provider on the main looper, with no minimum
        // time or distance between them. The SDK's startTripSession also starts a foreground
        // service by default, which this stub never does.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, deviceListener, Looper.getMainLooper())
        tripSessionState = TripSessionState.STARTED
    }

    /** Takes the replayer's locations instead of the device's. */
    fun startReplayTripSession() {
        stopTripSession()
        mapboxReplayer.listeners += replayListener
        tripSessionState = TripSessionState.STARTED
    }

    fun stopTripSession() {
        locationManager().removeUpdates(deviceListener)
        mapboxReplayer.listeners -= replayListener
        tripSessionState = TripSessionState.STOPPED
    }

    fun resetTripSession(callback: () -> Unit) {
        lastLocation = null
        callback()
    }

    fun setNavigationRoutes(routes: List<NavigationRoute>) {
        this.routes = routes
        routesObservers.toList().forEach { it.onRoutesChanged(RoutesUpdatedResult(routes)) }
        // A running trip session reports progress on new routes from the last location, without a new fix.
        if (tripSessionState == TripSessionState.STARTED && routes.isNotEmpty()) lastLocation?.let { onMatch(it) }
    }

    fun getNavigationRoutes() = routes

    fun requestRoutes(routeOptions: RouteOptions, callback: NavigationRouterCallback) =
        router.getRoute(routeOptions, callback)

    fun registerRoutesObserver(observer: RoutesObserver) {
        routesObservers += observer
        if (routes.isNotEmpty()) observer.onRoutesChanged(RoutesUpdatedResult(routes))
    }

    fun unregisterRoutesObserver(observer: RoutesObserver) {
        routesObservers -= observer
    }

    fun registerLocationObserver(observer: LocationObserver) {
        // The new observer waits for the next fix, whereas the SDK hands it the latest raw and
        // matched location at once when it has them.
        locationObservers += observer
    }

    fun unregisterLocationObserver(observer: LocationObserver) {
        locationObservers -= observer
    }

    fun registerRouteProgressObserver(observer: RouteProgressObserver) {
        // The new observer waits for the next fix, whereas the SDK passes it the latest route
        // progress at once when there is one.
        routeProgressObservers += observer
    }

    fun unregisterRouteProgressObserver(observer: RouteProgressObserver) {
        routeProgressObservers -= observer
    }

    internal fun onDestroy() {
        stopTripSession()
        mapboxReplayer.finish()
        routesObservers.clear()
        locationObservers.clear()
        routeProgressObservers.clear()
    }

    private fun locationManager() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun onLocation(raw: Location) {
        lastLocation = raw
        locationObservers.toList().forEach { it.onNewRawLocation(raw) }
        onMatch(raw)
    }

    /** Matches the location onto the primary route and reports it, then the route progress. */
    private fun onMatch(raw: Location) {
        val route = routes.firstOrNull()
        if (route == null) {
            locationObservers.toList().forEach { it.onNewLocationMatcherResult(LocationMatcherResult(raw, emptyList())) }
            return
        }
        // Unlike the SDK's navigator, matching only snaps to the nearest point on the primary
        // route's vertices, and time left is linear in distance. For example, a 600 s, 6 000 m
        // route with 1 500 m left reports 150 s, and a zero-length route reports a fraction
        // traveled of 1.0.
        val line = LineString.fromLngLats(route.vertices.map { it.first })
        val start = line.coordinates().first()
        val matched = TurfMisc.nearestPointOnLine(Point.fromLngLat(raw.longitude, raw.latitude), line.coordinates()).geometry() as Point
        val enhanced = raw.copy(latitude = matched.latitude(), longitude = matched.longitude())
        locationObservers.toList().forEach { it.onNewLocationMatcherResult(LocationMatcherResult(enhanced, emptyList())) }

        val total = route.vertices.last().second
        val traveled = if (matched == start) 0.0 else
            TurfMeasurement.length(TurfMisc.lineSlice(start, matched, line), TurfConstants.UNIT_METERS).coerceAtMost(total)
        val remaining = total - traveled
        val state = if (remaining <= ARRIVAL_METRES) RouteProgressState.COMPLETE else RouteProgressState.TRACKING
        val duration = route.directionsRoute.duration()
        val progress = RouteProgress(route, state, traveled, remaining, if (total > 0) duration * remaining / total else 0.0,
            if (total > 0) traveled / total else 1.0)
        routeProgressObservers.toList().forEach { it.onRouteProgressChanged(progress) }
    }
}

/** The device's last known location from Android's LocationManager (GPS, then network), if any. */
@SuppressLint("MissingPermission")
internal fun deviceLastLocation(context: Context): Location? {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val last = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .firstNotNullOfOrNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() } ?: return null
    return Location(last.latitude, last.longitude, if (last.hasBearing()) last.bearing.toDouble() else null)
}

/*
 * Runs a simulated drive while attached to MapboxNavigation. The real trip session is swapped for
 * a replay session, and a progress observer feeds route progress into the replayer. A routes
 * observer restarts replay from the device location whenever routes are cleared. Both observers
 * are kept in fields so onDetached can unregister them before the replayer is stopped and emptied.
 */
package expo.modules.mapboxnavigation

import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.lifecycle.MapboxNavigationObserver
import com.mapbox.navigation.core.replay.route.ReplayProgressObserver

/**
 * Replays the current routes as a simulated trip session while attached, and stops the
 * replay when detached.
 */
object ReplayRouteTripSession : MapboxNavigationObserver {
  private var replayProgressObserver: ReplayProgressObserver? = null
  private var routesObserver: RoutesObserver? = null

  override fun onAttached(mapboxNavigation: MapboxNavigation) {
    // The active session is stopped first so the replay session can replace it.
    mapboxNavigation.stopTripSession()
    mapboxNavigation.startReplayTripSession()
    val replayer = mapboxNavigation.mapboxReplayer

    val observer = RoutesObserver { result ->
      if (result.navigationRoutes.isEmpty()) {
        // With no routes left, queued replay events are dropped and the trip session reset, so old
        // route locations stop playing.
        replayer.clearEvents()
        mapboxNavigation.resetTripSession {}
        replayer.pushRealLocation(0.0)
        replayer.play()
      }
    }
    mapboxNavigation.registerRoutesObserver(observer)
    this.routesObserver = observer

    replayProgressObserver = ReplayProgressObserver(mapboxNavigation.mapboxReplayer)
    mapboxNavigation.registerRouteProgressObserver(replayProgressObserver!!)
    replayer.pushRealLocation(0.0)
    replayer.playbackSpeed(1.5)
    replayer.play()
  }

  override fun onDetached(mapboxNavigation: MapboxNavigation) {
    this.replayProgressObserver?.let {
      mapboxNavigation.unregisterRouteProgressObserver(it)
    }
    this.routesObserver?.let {
      mapboxNavigation.unregisterRoutesObserver(it)
    }
    mapboxNavigation.mapboxReplayer.stop()
    mapboxNavigation.mapboxReplayer.clearEvents()
    mapboxNavigation.stopTripSession()
  }
}

// Stand-in for the Mapbox Navigation SDK's route replay (no registry serves it): a route's geometry as
// one location event a second, driven at the route's own average speed.
package com.mapbox.navigation.core.replay.route

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.common.location.Location
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.utils.DecodeUtils.completeGeometryToLineString
import com.mapbox.navigation.core.replay.MapboxReplayer
import com.mapbox.navigation.core.replay.history.ReplayEventBase
import com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement

class ReplayRouteMapper {
    fun mapDirectionsRouteGeometry(directionsRoute: DirectionsRoute): List<ReplayEventBase> {
        val line = directionsRoute.completeGeometryToLineString()
        val length = TurfMeasurement.length(line, TurfConstants.UNIT_METERS)
        val speed = if (directionsRoute.duration() > 0) directionsRoute.distance() / directionsRoute.duration() else 10.0
        val seconds = (length / speed).toInt()
        return (0..seconds + 1).map { second ->
            val along = minOf(second * speed, length)
            val point = TurfMeasurement.along(line, along, TurfConstants.UNIT_METERS)
            val ahead = TurfMeasurement.along(line, minOf(along + 1.0, length), TurfConstants.UNIT_METERS)
            val bearing = if (along < length) TurfMeasurement.bearing(point, ahead) else null
            ReplayEventUpdateLocation(second.toDouble(), Location(point.latitude(), point.longitude(), bearing))
        }
    }
}

/** Pushes the geometry of each route that progress reports and it has not pushed yet. */
class ReplayProgressObserver(private val mapboxReplayer: MapboxReplayer) : RouteProgressObserver {
    private val mapper = ReplayRouteMapper()
    private var pushedRouteId: String? = null

    override fun onRouteProgressChanged(routeProgress: RouteProgress) {
        val route = routeProgress.navigationRoute
        if (route.id != pushedRouteId) {
            pushedRouteId = route.id
            mapboxReplayer.pushEvents(mapper.mapDirectionsRouteGeometry(route.directionsRoute))
        }
    }
}

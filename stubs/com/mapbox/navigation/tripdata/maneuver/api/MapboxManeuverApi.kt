// Stand-in for the Mapbox Navigation SDK's maneuver API (no registry serves it): the next vertex of the
// route's geometry is the next maneuver, turning by the change of bearing there.
package com.mapbox.navigation.tripdata.maneuver.api

import com.mapbox.bindgen.Expected
import com.mapbox.navigation.base.formatter.DistanceFormatter
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.tripdata.maneuver.model.Maneuver
import com.mapbox.navigation.tripdata.maneuver.model.ManeuverError
import com.mapbox.turf.TurfMeasurement

class MapboxManeuverApi(private val formatter: DistanceFormatter) {
    fun getManeuvers(routeProgress: RouteProgress): Expected<ManeuverError, List<Maneuver>> {
        val vertices = routeProgress.navigationRoute.vertices
        val index = routeProgress.upcomingVertex
            ?: return Expected.failure(ManeuverError("No maneuver ahead on the route"))
        val (point, along) = vertices[index]
        val text = if (index == vertices.lastIndex) "Arrive at your destination" else {
            val turn = (TurfMeasurement.bearing(point, vertices[index + 1].first) -
                TurfMeasurement.bearing(vertices[index - 1].first, point) + 540) % 360 - 180
            when {
                turn > 20 -> "Turn right"
                turn < -20 -> "Turn left"
                else -> "Continue straight"
            }
        }
        return Expected.success(listOf(Maneuver(text, formatter.formatDistance(along - routeProgress.distanceTraveled))))
    }

    /** Nothing is computed in the background, so there is nothing to cancel. */
    fun cancel() {}
}

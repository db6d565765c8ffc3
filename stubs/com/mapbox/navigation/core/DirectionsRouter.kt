// Stand-in for the Mapbox Directions API (a server; none can be reached here): routes computed from the
// request's coordinates and answered on the main thread.
package com.mapbox.navigation.core

import android.os.Handler
import android.os.Looper
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement

internal class DirectionsRouter {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The primary route runs straight through the coordinates; with alternatives one more runs through a
     * point beside the middle of the first leg, offset by a fifth of that leg's length. Durations assume
     * SPEED_MPS, typical durations TYPICAL_SPEED_MPS.
     */
    fun getRoute(options: RouteOptions, callback: NavigationRouterCallback) {
        val points = options.coordinatesList
        val invalid = points.firstOrNull { it.latitude() !in -90.0..90.0 || it.longitude() !in -180.0..180.0 }
        handler.post {
            when {
                points.size < 2 -> callback.onFailure(listOf(RouterFailure("At least two coordinates are needed")), options)
                invalid != null -> callback.onFailure(
                    listOf(RouterFailure("Invalid coordinate ${invalid.longitude()},${invalid.latitude()}", 422)), options)
                else -> {
                    val geometries = mutableListOf(points)
                    if (options.alternatives) {
                        val (a, b) = points[0] to points[1]
                        val leg = TurfMeasurement.distance(a, b, TurfConstants.UNIT_METERS)
                        val beside = TurfMeasurement.destination(TurfMeasurement.midpoint(a, b), leg / 5,
                            TurfMeasurement.bearing(a, b) + 90, TurfConstants.UNIT_METERS)
                        geometries += listOf(a, beside) + points.drop(1)
                    }
                    callback.onRoutesReady(geometries.mapIndexed { index, line -> route(line, index) }, "ONLINE")
                }
            }
        }
    }

    private fun route(points: List<Point>, index: Int): NavigationRoute {
        val line = LineString.fromLngLats(points)
        val distance = TurfMeasurement.length(line, TurfConstants.UNIT_METERS)
        return NavigationRoute(
            DirectionsRoute(distance, distance / SPEED_MPS, distance / TYPICAL_SPEED_MPS, line.toPolyline(6)), index)
    }

    companion object {
        const val SPEED_MPS = 50 / 3.6
        const val TYPICAL_SPEED_MPS = 45 / 3.6
    }
}

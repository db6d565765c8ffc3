// Stand-in for the Mapbox Navigation SDK's route types (no registry serves it).
package com.mapbox.navigation.base.route

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.utils.DecodeUtils.completeGeometryToLineString
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement

/**
 * Keeps only the DirectionsRoute and its index; the SDK's NavigationRoute also carries the
 * directions response and the route options.
 */
class NavigationRoute(val directionsRoute: DirectionsRoute, val routeIndex: Int) {
    val id = "route-${System.identityHashCode(directionsRoute)}#$routeIndex"

    /** The geometry's vertices, each with its distance along the route in metres. */
    internal val vertices: List<Pair<Point, Double>> by lazy {
        var along = 0.0
        val points = directionsRoute.completeGeometryToLineString().coordinates()
        points.mapIndexed { i, point ->
            if (i > 0) along += TurfMeasurement.distance(points[i - 1], point, TurfConstants.UNIT_METERS)
            point to along
        }
    }
}

interface NavigationRouterCallback {
    fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: String)
    fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions)
    fun onCanceled(routeOptions: RouteOptions, routerOrigin: String)
}

data class RouterFailure(val message: String, val code: Int? = null)

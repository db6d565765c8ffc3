// Stand-in for the Mapbox Navigation SDK's route line (no registry serves it): the API computes what to
// draw, the view writes it into the style's "route-line" layer.
package com.mapbox.navigation.ui.maps.route.line.api

import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.utils.DecodeUtils.completeGeometryToLineString
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineApiOptions
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineViewOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineData
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement

class MapboxRouteLineApi(private val options: MapboxRouteLineApiOptions) {
    private var data = RouteLineData(emptyList(), null)
    private var primary: NavigationRoute? = null

    fun setNavigationRoutes(routes: List<NavigationRoute>, consumer: (RouteLineData) -> Unit) {
        primary = routes.firstOrNull()
        data = RouteLineData(routes.map { it.directionsRoute.completeGeometryToLineString() }, null)
        consumer(data)
    }

    fun updateWithRouteProgress(routeProgress: RouteProgress, consumer: (RouteLineData) -> Unit) {
        val line = routeProgress.navigationRoute.directionsRoute.completeGeometryToLineString()
        val point = TurfMeasurement.along(line, routeProgress.distanceTraveled, TurfConstants.UNIT_METERS)
        if (options.vanishingRouteLineEnabled && primary != null) data = data.copy(traveledUpTo = point)
        consumer(data)
    }

    /** The puck's position; the line is travelled up to it when vanishing is on. */
    fun updateTraveledRouteLine(point: Point): RouteLineData {
        if (options.vanishingRouteLineEnabled && primary != null) data = data.copy(traveledUpTo = point)
        return data
    }

    fun clearRouteLine(consumer: (RouteLineData) -> Unit) {
        primary = null
        data = RouteLineData(emptyList(), null)
        consumer(data)
    }

    /** Nothing runs in the background, so there is nothing to cancel. */
    fun cancel() {}
}

class MapboxRouteLineView(options: MapboxRouteLineViewOptions) {
    fun renderRouteDrawData(style: Style, data: RouteLineData) = render(style, data)
    fun renderRouteLineUpdate(style: Style, data: RouteLineData) = render(style, data)
    fun renderClearRouteLineValue(style: Style, data: RouteLineData) = render(style, data)

    /** Nothing runs in the background, so there is nothing to cancel. */
    fun cancel() {}

    private fun render(style: Style, data: RouteLineData) {
        style.layers["route-line"] = data
    }
}

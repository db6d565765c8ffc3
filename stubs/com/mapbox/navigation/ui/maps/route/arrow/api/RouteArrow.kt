// Stand-in for the Mapbox Navigation SDK's maneuver arrow (no registry serves it): the arrow runs through
// the upcoming maneuver's vertex, from the vertex before it to the one after; the view writes it into the
// style's "route-arrow" layer.
package com.mapbox.navigation.ui.maps.route.arrow.api

import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions

class MapboxRouteArrowApi {
    fun addUpcomingManeuverArrow(routeProgress: RouteProgress): List<Point> {
        val vertices = routeProgress.navigationRoute.vertices
        val index = routeProgress.upcomingVertex ?: return emptyList()
        return vertices.subList(index - 1, minOf(index + 2, vertices.size)).map { it.first }
    }

    fun clearArrows(): List<Point> = emptyList()
}

class MapboxRouteArrowView(options: RouteArrowOptions) {
    fun renderManeuverUpdate(style: Style, arrow: List<Point>) = render(style, arrow)

    fun render(style: Style, arrow: List<Point>) {
        style.layers["route-arrow"] = arrow
    }
}

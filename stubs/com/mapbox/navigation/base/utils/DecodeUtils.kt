// Stand-in for the Mapbox Navigation SDK's DecodeUtils (no registry serves it).
package com.mapbox.navigation.base.utils

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.LineString

object DecodeUtils {
    /** The route's polyline6 geometry as a LineString. */
    @JvmStatic
    fun DirectionsRoute.completeGeometryToLineString(): LineString = LineString.fromPolyline(geometry(), 6)
}

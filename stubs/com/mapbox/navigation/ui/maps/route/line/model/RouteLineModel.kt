// Stand-in for the Mapbox Navigation SDK's route line options and data (no registry serves it).
package com.mapbox.navigation.ui.maps.route.line.model

import android.content.Context
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point

class MapboxRouteLineApiOptions private constructor(val vanishingRouteLineEnabled: Boolean) {
    class Builder {
        private var vanishing = false
        fun vanishingRouteLineEnabled(enabled: Boolean) = apply { vanishing = enabled }
        fun build() = MapboxRouteLineApiOptions(vanishing)
    }
}

class MapboxRouteLineViewOptions private constructor() {
    class Builder(context: Context) {
        fun build() = MapboxRouteLineViewOptions()
    }
}

/** What the line shows: the routes (primary first) and the point up to which the primary is travelled. */
data class RouteLineData(val routes: List<LineString>, val traveledUpTo: Point?)

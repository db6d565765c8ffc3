// Stand-in for the Mapbox Navigation SDK's trip session types (no registry serves it).
package com.mapbox.navigation.core.trip.session

import com.mapbox.common.location.Location
import com.mapbox.navigation.base.trip.model.RouteProgress

enum class TripSessionState { STARTED, STOPPED }

/** enhancedLocation is the raw location matched onto the active route (the raw one without a route). */
class LocationMatcherResult(val enhancedLocation: Location, val keyPoints: List<Location>)

interface LocationObserver {
    fun onNewRawLocation(rawLocation: Location)
    fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult)
}

fun interface RouteProgressObserver {
    fun onRouteProgressChanged(routeProgress: RouteProgress)
}

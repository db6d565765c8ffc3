// Stand-in for the Mapbox Navigation SDK's trip progress API (no registry serves it).
package com.mapbox.navigation.tripdata.progress.api

import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.tripdata.progress.model.TripProgressUpdateFormatter
import com.mapbox.navigation.tripdata.progress.model.TripProgressUpdateValue

/**
 * The formatter is ignored here, whereas the SDK's update value keeps it to format its fields.
 */
class MapboxTripProgressApi(formatter: TripProgressUpdateFormatter) {
    fun getTripProgress(routeProgress: RouteProgress) = TripProgressUpdateValue(
        System.currentTimeMillis() + (routeProgress.durationRemaining * 1000).toLong(),
        routeProgress.distanceRemaining,
        routeProgress.durationRemaining,
        routeProgress.fractionTraveled * 100,
    )
}

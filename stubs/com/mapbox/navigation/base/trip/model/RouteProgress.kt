// Stand-in for the Mapbox Navigation SDK's route progress (no registry serves it).
package com.mapbox.navigation.base.trip.model

import com.mapbox.navigation.base.route.NavigationRoute

enum class RouteProgressState { TRACKING, COMPLETE }

data class RouteProgress(
    val navigationRoute: NavigationRoute,
    val currentState: RouteProgressState,
    val distanceTraveled: Double,
    val distanceRemaining: Double,
    val durationRemaining: Double,
    val fractionTraveled: Double,
) {
    /** Index of the next geometry vertex ahead (the upcoming maneuver), or null past the end. */
    internal val upcomingVertex: Int?
        get() = navigationRoute.vertices.indexOfFirst { it.second > distanceTraveled + 1.0 }.takeIf { it > 0 }
}

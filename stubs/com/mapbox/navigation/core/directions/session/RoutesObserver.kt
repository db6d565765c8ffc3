// Stand-in for the Mapbox Navigation SDK's routes observer (no registry serves it).
package com.mapbox.navigation.core.directions.session

import com.mapbox.navigation.base.route.NavigationRoute

class RoutesUpdatedResult(val navigationRoutes: List<NavigationRoute>)

fun interface RoutesObserver {
    fun onRoutesChanged(result: RoutesUpdatedResult)
}

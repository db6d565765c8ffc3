// Stand-in for the Mapbox Navigation SDK's geo: deep link action (no registry serves it): requests a route
// from the current location to the link's point and sets it.
package com.mapbox.navigation.ui.androidauto.deeplink

import android.content.Intent
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.extensions.applyDefaultNavigationOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.core.deviceLastLocation
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import com.mapbox.navigation.ui.androidauto.MapboxCarContext

class GeoDeeplinkNavigateAction(private val mapboxCarContext: MapboxCarContext) {
    /** Handles "geo:lat,lng" and "geo:0,0?q=lat,lng"; false when the intent is no such link or nothing can route. */
    fun onNewIntent(intent: Intent): Boolean {
        val uri = intent.data?.takeIf { it.scheme == "geo" } ?: return false
        val navigation = MapboxNavigationApp.current() ?: return false
        val place = uri.schemeSpecificPart
        val numbers = place.substringAfter("q=", place.substringBefore('?')).split(',').mapNotNull { it.trim().toDoubleOrNull() }
        if (numbers.size < 2) return false
        val here = navigation.lastLocation ?: deviceLastLocation(mapboxCarContext.carContext) ?: return false
        val options = RouteOptions.builder().applyDefaultNavigationOptions()
            .coordinatesList(listOf(Point.fromLngLat(here.longitude, here.latitude), Point.fromLngLat(numbers[1], numbers[0])))
            .build()
        navigation.requestRoutes(options, object : NavigationRouterCallback {
            override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: String) = navigation.setNavigationRoutes(routes)
            override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {}
            override fun onCanceled(routeOptions: RouteOptions, routerOrigin: String) {}
        })
        return true
    }
}

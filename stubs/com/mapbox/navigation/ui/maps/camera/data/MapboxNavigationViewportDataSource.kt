// Stand-in for the Mapbox Navigation SDK's viewport data source (no registry serves it): the overview frame
// fits the route ahead and the location, the following frame centres on the location.
package com.mapbox.navigation.ui.maps.camera.data

import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.trip.model.RouteProgress

class MapboxNavigationViewportDataSource(private val mapboxMap: MapboxMap) {
    var overviewPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    var followingPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    private var location: Location? = null
    private var routePoints: List<Point> = emptyList()
    internal var overviewCamera = CameraOptions()
        private set
    internal var followingCamera = CameraOptions()
        private set
    internal var onEvaluated: () -> Unit = {}

    fun onLocationChanged(location: Location) {
        this.location = location
    }

    fun onRouteChanged(route: NavigationRoute) {
        routePoints = route.vertices.map { it.first }
    }

    fun onRouteProgressChanged(routeProgress: RouteProgress) {
        routePoints = routeProgress.navigationRoute.vertices.filter { it.second > routeProgress.distanceTraveled }.map { it.first }
    }

    fun clearRouteData() {
        routePoints = emptyList()
    }

    fun evaluate() {
        val here = location?.let { Point.fromLngLat(it.longitude, it.latitude) }
        val points = listOfNotNull(here) + routePoints
        if (points.isNotEmpty()) {
            overviewCamera = mapboxMap.cameraForCoordinates(points, CameraOptions(), overviewPadding, 16.5, null)
        }
        if (here != null) {
            // The following frame always uses zoom 16.5 and pitch 45, whereas the SDK's data
            // source fits the following zoom to the route ahead.
            followingCamera = CameraOptions(here, followingPadding, 16.5, location?.bearing, 45.0)
        }
        onEvaluated()
    }
}

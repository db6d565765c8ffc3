// Stand-in for the Mapbox Navigation SDK's location provider for the map's puck (no registry serves it).
package com.mapbox.navigation.ui.maps.location

import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider

class NavigationLocationProvider : LocationProvider {
    private val consumers = mutableSetOf<LocationConsumer>()
    var lastLocation: Location? = null
        private set

    /**
     * keyPoints is ignored, so the puck jumps to each location; the SDK animates it through them.
     */
    fun changePosition(location: Location, keyPoints: List<Location>) {
        lastLocation = location
        consumers.toList().forEach { it.onLocationUpdated(Point.fromLngLat(location.longitude, location.latitude), location.bearing) }
    }

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        consumers += locationConsumer
    }
}

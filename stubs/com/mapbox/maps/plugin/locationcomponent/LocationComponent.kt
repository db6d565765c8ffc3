// Stand-in for the Mapbox Maps SDK's location component (no registry serves it): shows the provider's point as the puck.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D

val MapView.location: LocationComponentPlugin get() = locationPlugin

class LocationComponentPlugin {
    var locationPuck: LocationPuck2D? = null
    var puckBearingEnabled = false
    var enabled = false
    private val listeners = mutableListOf<OnIndicatorPositionChangedListener>()
    private val consumer = object : LocationConsumer {
        // Listeners get each update at once, and bearing is ignored; the Maps SDK instead reports
        // the puck's animated in-between positions.
        override fun onLocationUpdated(point: Point, bearing: Double?) {
            if (!enabled) return
            listeners.toList().forEach { it.onIndicatorPositionChanged(point) }
        }
    }

    fun setLocationProvider(provider: LocationProvider) {
        provider.registerLocationConsumer(consumer)
    }

    fun addOnIndicatorPositionChangedListener(l: OnIndicatorPositionChangedListener) { listeners += l }
    fun removeOnIndicatorPositionChangedListener(l: OnIndicatorPositionChangedListener) { listeners -= l }
}

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
}

interface LocationConsumer {
    fun onLocationUpdated(point: Point, bearing: Double?)
}

// Stand-in for the Mapbox Maps Android Auto extension (no registry serves it): gives observers the car context
// with the car surface's map.
package com.mapbox.maps.extension.androidauto

import androidx.car.app.CarContext
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapboxMap

class MapboxCarMap {
    private val observers = mutableListOf<MapboxCarMapObserver>()
    var carContext: CarContext? = null
        private set
    /** The car surface's map once set up. */
    var mapboxMap: MapboxMap? = null
        private set

    fun registerObserver(observer: MapboxCarMapObserver) = apply { observers += observer }

    fun clearObservers() = observers.clear()

    fun setup(carContext: CarContext, mapInitOptions: MapInitOptions) = apply {
        this.carContext = carContext
        val map = MapboxMap().also { mapboxMap = it }
        observers.toList().forEach { it.onAttached(MapboxCarMapSurface(carContext, map)) }
    }
}

/** The car context and the map drawn on its surface. */
class MapboxCarMapSurface(val carContext: CarContext, val mapboxMap: MapboxMap)

interface MapboxCarMapObserver {
    fun onAttached(mapboxCarMapSurface: MapboxCarMapSurface)
}

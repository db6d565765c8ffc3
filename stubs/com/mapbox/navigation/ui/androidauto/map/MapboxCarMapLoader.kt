// Stand-in for the Mapbox Navigation SDK's car map loader (no registry serves it): loads the day or night
// style into the car map as the car's configuration says, when attached and on each configuration change.
package com.mapbox.navigation.ui.androidauto.map

import androidx.car.app.CarContext
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.androidauto.MapboxCarMapObserver
import com.mapbox.maps.extension.androidauto.MapboxCarMapSurface

class MapboxCarMapLoader : MapboxCarMapObserver {
    private var mapboxMap: MapboxMap? = null

    override fun onAttached(mapboxCarMapSurface: MapboxCarMapSurface) {
        mapboxMap = mapboxCarMapSurface.mapboxMap
        onCarConfigurationChanged(mapboxCarMapSurface.carContext)
    }

    fun onCarConfigurationChanged(carContext: CarContext) {
        mapboxMap?.loadStyle(if (carContext.isDarkMode) NIGHT_STYLE else DAY_STYLE)
    }

    companion object {
        const val DAY_STYLE = "mapbox://styles/mapbox/navigation-day-v1"
        const val NIGHT_STYLE = "mapbox://styles/mapbox/navigation-night-v1"
    }
}

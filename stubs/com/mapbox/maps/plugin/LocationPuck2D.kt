// Stand-in for the Mapbox Maps SDK's location puck (no registry serves it): plain data.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

data class LocationPuck2D(
    val topImage: ImageHolder? = null, val bearingImage: ImageHolder? = null, val shadowImage: ImageHolder? = null,
)

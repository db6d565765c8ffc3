// Stand-in for the Mapbox Maps SDK's location puck (no registry serves it): draws nothing, so keeps no image.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

class LocationPuck2D(bearingImage: ImageHolder?)

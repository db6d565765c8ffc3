// Stand-in for the Mapbox Navigation SDK's camera transition options (no registry serves it).
package com.mapbox.navigation.ui.maps.camera.transition

/** The stand-in camera moves at once, so it keeps no duration. */
class NavigationCameraTransitionOptions private constructor() {
    class Builder {
        fun maxDuration(maxDuration: Long) = this
        fun build() = NavigationCameraTransitionOptions()
    }
}

// Stand-in for the Mapbox Navigation SDK's camera transition options (no registry serves it).
package com.mapbox.navigation.ui.maps.camera.transition

class NavigationCameraTransitionOptions private constructor(val maxDuration: Long) {
    class Builder {
        private var maxDuration = 3500L
        fun maxDuration(maxDuration: Long) = apply { this.maxDuration = maxDuration }
        fun build() = NavigationCameraTransitionOptions(maxDuration)
    }
}

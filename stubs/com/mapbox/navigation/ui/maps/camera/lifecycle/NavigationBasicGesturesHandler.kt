// Stand-in for the Mapbox Navigation SDK's gestures handler (no registry serves it): a gesture that moves
// the map hands the camera to the user (IDLE).
package com.mapbox.navigation.ui.maps.camera.lifecycle

import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.navigation.ui.maps.camera.NavigationCamera

class NavigationBasicGesturesHandler(private val navigationCamera: NavigationCamera) : CameraAnimationsLifecycleListener {
    override fun onGestureMove() {
        navigationCamera.requestNavigationCameraToIdle()
    }
}

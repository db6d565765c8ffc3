// Stand-in for the Mapbox Maps SDK's camera plugin (no registry serves it): relays gestures to listeners.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.MapView

val MapView.camera: CameraAnimationsPlugin get() = cameraPlugin

class CameraAnimationsPlugin {
    private val listeners = mutableListOf<CameraAnimationsLifecycleListener>()
    fun addCameraAnimationsLifecycleListener(l: CameraAnimationsLifecycleListener) { listeners += l }
    fun removeCameraAnimationsLifecycleListener(l: CameraAnimationsLifecycleListener) { listeners -= l }
    internal fun onGestureMove() = listeners.toList().forEach { it.onGestureMove() }
}

/** Hears that a user gesture is moving the camera. */
interface CameraAnimationsLifecycleListener {
    fun onGestureMove()
}

// Stand-in for the Mapbox Navigation SDK's NavigationCamera (no registry serves it): moves the map to the
// viewport's overview or following frame at once and keeps it there as the viewport changes.
package com.mapbox.navigation.ui.maps.camera

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraStateChangedObserver
import com.mapbox.navigation.ui.maps.camera.transition.NavigationCameraTransitionOptions

class NavigationCamera(
    private val mapboxMap: MapboxMap,
    cameraPlugin: CameraAnimationsPlugin,
    private val viewportDataSource: MapboxNavigationViewportDataSource,
) {
    private val observers = mutableListOf<NavigationCameraStateChangedObserver>()
    var state = NavigationCameraState.IDLE
        private set

    init {
        viewportDataSource.onEvaluated = { frame() }
    }

    /**
     * Both transition options are ignored and the camera jumps to the overview frame at once,
     * passing through TRANSITION_TO_OVERVIEW in the same call; the SDK's camera animates the move
     * and stays in the transition state until it ends.
     */
    fun requestNavigationCameraToOverview(
        stateTransitionOptions: NavigationCameraTransitionOptions = NavigationCameraTransitionOptions.Builder().build(),
    ) = transition(NavigationCameraState.TRANSITION_TO_OVERVIEW, NavigationCameraState.OVERVIEW)

    fun requestNavigationCameraToFollowing() =
        transition(NavigationCameraState.TRANSITION_TO_FOLLOWING, NavigationCameraState.FOLLOWING)

    fun requestNavigationCameraToIdle() = setState(NavigationCameraState.IDLE)

    fun registerNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        observers += observer
        observer.onNavigationCameraStateChanged(state)
    }

    fun unregisterNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        observers -= observer
    }

    private fun transition(through: NavigationCameraState, to: NavigationCameraState) {
        setState(through)
        setState(to)
        frame()
    }

    private fun frame() = when (state) {
        NavigationCameraState.OVERVIEW -> mapboxMap.setCamera(viewportDataSource.overviewCamera)
        NavigationCameraState.FOLLOWING -> mapboxMap.setCamera(viewportDataSource.followingCamera)
        else -> Unit
    }

    private fun setState(newState: NavigationCameraState) {
        if (newState != state) {
            state = newState
            observers.toList().forEach { it.onNavigationCameraStateChanged(newState) }
        }
    }
}

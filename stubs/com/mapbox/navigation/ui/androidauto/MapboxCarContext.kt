// Stand-in for the Mapbox Navigation SDK's Android Auto context (no registry serves it): the car app's
// screen manager, options and auto-drive switch.
package com.mapbox.navigation.ui.androidauto

import androidx.car.app.CarContext
import androidx.lifecycle.Lifecycle
import com.mapbox.maps.extension.androidauto.MapboxCarMap
import com.mapbox.navigation.ui.androidauto.action.MapboxScreenActionStripProvider
import com.mapbox.navigation.ui.androidauto.notification.MapboxCarNotificationOptions
import com.mapbox.navigation.ui.androidauto.screenmanager.MapboxScreenManager
import kotlinx.coroutines.flow.MutableStateFlow

class MapboxCarContext(val lifecycle: Lifecycle, val mapboxCarMap: MapboxCarMap) {
    /** Set once the car map is set up (the session's onCreate). */
    val carContext: CarContext get() = checkNotNull(mapboxCarMap.carContext) { "The car map is not set up" }
    val mapboxScreenManager = MapboxScreenManager(this)
    val mapboxNavigationManager = MapboxCarNavigationManager()
    val options = MapboxCarOptions()

    fun customize(action: MapboxCarOptions.() -> Unit) = apply { options.action() }
}

class MapboxCarOptions {
    var notificationOptions: MapboxCarNotificationOptions? = null
    var actionsStripProvider: MapboxScreenActionStripProvider? = null
}

class MapboxCarNavigationManager {
    /** Whether the car drives the route by itself (simulated); the driver switches it. */
    val autoDriveEnabledFlow = MutableStateFlow(false)
}

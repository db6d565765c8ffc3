// Stand-in for the Mapbox Navigation SDK's car notification options (no registry serves it).
package com.mapbox.navigation.ui.androidauto.notification

import androidx.car.app.CarAppService

/** The stand-in shows no notification, so it keeps no service. */
class MapboxCarNotificationOptions private constructor() {
    class Builder {
        fun startAppService(service: Class<out CarAppService>) = this
        fun build() = MapboxCarNotificationOptions()
    }
}

// Stand-in for the Mapbox Navigation SDK's car notification options (no registry serves it).
package com.mapbox.navigation.ui.androidauto.notification

import androidx.car.app.CarAppService

class MapboxCarNotificationOptions private constructor(val startAppService: Class<out CarAppService>?) {
    class Builder {
        private var service: Class<out CarAppService>? = null
        fun startAppService(service: Class<out CarAppService>) = apply { this.service = service }
        fun build() = MapboxCarNotificationOptions(service)
    }
}

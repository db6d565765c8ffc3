// Stand-in for the Mapbox Navigation SDK's action strip provider (no registry serves it).
package com.mapbox.navigation.ui.androidauto.action

import androidx.car.app.Screen
import androidx.car.app.model.ActionStrip

abstract class MapboxScreenActionStripProvider {
    /** The strip of the free-drive screen. */
    abstract fun getFreeDrive(screen: Screen): ActionStrip
}

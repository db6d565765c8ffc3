// Stand-in for the Mapbox Navigation SDK's free-drive screen (no registry serves it): a navigation template
// whose action strip comes from the car context's actions strip provider.
package com.mapbox.navigation.ui.androidauto.screenmanager.factories

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.NavigationTemplate
import com.mapbox.navigation.ui.androidauto.MapboxCarContext
import com.mapbox.navigation.ui.androidauto.screenmanager.MapboxScreenFactory

class FreeDriveScreenFactory(private val mapboxCarContext: MapboxCarContext) : MapboxScreenFactory {
    override fun create(carContext: CarContext): Screen = object : Screen(carContext) {
        override fun onGetTemplate(): Template {
            val provider = checkNotNull(mapboxCarContext.options.actionsStripProvider) { "No actions strip provider" }
            return NavigationTemplate.Builder().setActionStrip(provider.getFreeDrive(this)).build()
        }
    }
}

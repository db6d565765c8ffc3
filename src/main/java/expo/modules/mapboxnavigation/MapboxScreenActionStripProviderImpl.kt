/*
 * Replaces the Android Auto free-drive action strip with one that contains only the search action.
 * All other strips come unchanged from the Mapbox base provider because only this method is
 * overridden.
 */
package expo.modules.mapboxnavigation

import androidx.car.app.Screen
import androidx.car.app.model.ActionStrip
import com.mapbox.navigation.ui.androidauto.action.MapboxScreenActionStripProvider
import com.mapbox.navigation.ui.androidauto.freedrive.FreeDriveActionStrip

class MapboxScreenActionStripProviderImpl : MapboxScreenActionStripProvider() {
    override fun getFreeDrive(screen: Screen): ActionStrip {
        return ActionStrip.Builder()
            .addAction(
                FreeDriveActionStrip(screen).buildSearchAction()
            ).build()
    }
}

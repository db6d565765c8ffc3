/*
 * Creates the React Native start screen for the REACT_NATIVE_START_SCREEN key registered by the
 * car session.
 */
package expo.modules.mapboxnavigation

import androidx.car.app.CarContext
import androidx.car.app.Screen

import com.mapbox.navigation.ui.androidauto.screenmanager.MapboxScreenFactory

class ReactNativeCarStartScreenFactory : MapboxScreenFactory {

    override fun create(carContext: CarContext): Screen {
        return ReactNativeCarStartScreenImpl(carContext)
    }
}

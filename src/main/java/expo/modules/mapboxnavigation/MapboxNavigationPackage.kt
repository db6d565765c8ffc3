/*
 * Gives Expo's package system a new instance of one activity lifecycle listener each time it asks
 * for an activity context.
 */
package expo.modules.mapboxnavigation

import android.content.Context
import expo.modules.core.interfaces.Package
import expo.modules.core.interfaces.ReactActivityLifecycleListener

class MapboxNavigationPackage : Package {
    override fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener> {
        return listOf(ReactNativeMapboxNavigationActivityLifecycleListener())
    }
}

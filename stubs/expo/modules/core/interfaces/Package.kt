// Stand-in for the Expo modules core (the host; no registry serves it): a package's host hooks.
package expo.modules.core.interfaces

import android.content.Context

interface Package {
    fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener>
}

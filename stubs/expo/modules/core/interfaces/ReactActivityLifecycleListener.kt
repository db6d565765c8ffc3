// Stand-in for the Expo modules core (the host; no registry serves it): React activity lifecycle hooks.
package expo.modules.core.interfaces

import android.app.Activity
import android.os.Bundle

interface ReactActivityLifecycleListener {
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)
}

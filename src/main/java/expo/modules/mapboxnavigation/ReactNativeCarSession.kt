/*
 * Runs an Android Auto car session that builds a Mapbox car map and screen manager, registers a
 * React Native start screen factory, and picks the first screen from a flag, location permission
 * and trip state. When the lifecycle reaches onCreate, it sets up MapboxNavigationApp if needed,
 * initialises the car map with a shared-context map, and starts whileStarted, which collects two
 * flows only while the session is STARTED. The auto drive flow stores its value in
 * AutoDriveEnabledState and refreshes the trip session. The hasJalrilioPlus flow swaps the top
 * screen between free drive and the start screen. Deep link intents, when location permission is
 * granted, go to the geo navigate action and then trigger a trip refresh.
 */
package expo.modules.mapboxnavigation

import android.content.Intent
import android.content.res.Configuration
import android.util.Log

import androidx.car.app.Screen
import androidx.car.app.Session
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.maps.ContextMode
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapOptions
import com.mapbox.maps.applyDefaultParams
import com.mapbox.maps.extension.androidauto.MapboxCarMap
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.navigation.ui.androidauto.MapboxCarContext
import com.mapbox.navigation.ui.androidauto.deeplink.GeoDeeplinkNavigateAction
import com.mapbox.navigation.ui.androidauto.map.MapboxCarMapLoader
import com.mapbox.navigation.ui.androidauto.notification.MapboxCarNotificationOptions
import com.mapbox.navigation.ui.androidauto.screenmanager.MapboxScreenGraph
import com.mapbox.navigation.ui.androidauto.screenmanager.MapboxScreenManager
import com.mapbox.navigation.ui.androidauto.screenmanager.factories.FreeDriveScreenFactory

import kotlinx.coroutines.launch

/**
 * Car session that hosts the Mapbox screen graph and switches between the React Native start
 * screen and free drive as the hasJalrilioPlus flow changes.
 */
class ReactNativeCarSession : Session() {
    /**
     * Registered as an observer of the car map, and told about car configuration changes in
     * onCarConfigurationChanged.
     */
    private val carMapLoader: MapboxCarMapLoader
    private val mapboxCarMap: MapboxCarMap
    val mapboxCarContext: MapboxCarContext
    /**
     * Read by getScreenKey; while false, the first screen is the React Native start screen.
     */
    private var hasJalrilioPlus: Boolean = false

    /**
     * The car context is built from mapboxCarMap, so the map must exist first; the start screen
     * key is set after prepareScreens has registered the Mapbox screens.
     */
    init {
        carMapLoader = MapboxCarMapLoader()
        mapboxCarMap = MapboxCarMap().registerObserver(carMapLoader)
        mapboxCarContext = MapboxCarContext(lifecycle, mapboxCarMap)
        MapboxNavigationApp.attach(this)
        MapboxScreenGraph.prepareScreens(mapboxCarContext)
        mapboxCarContext.mapboxScreenManager.set(
            REACT_NATIVE_START_SCREEN,
            ReactNativeCarStartScreenFactory()
        )
        mapboxCarContext.customize {
            notificationOptions = MapboxCarNotificationOptions.Builder()
                .startAppService(ReactNativeCarAppService::class.java).build()
            actionsStripProvider = MapboxScreenActionStripProviderImpl()
        }

        // Binds the MAPBOX_ARRIVAL key to a free drive screen factory.
        mapboxCarContext.mapboxScreenManager.set(MAPBOX_ARRIVAL, FreeDriveScreenFactory(mapboxCarContext)
        )
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // Skipped when navigation is already set up, so existing options are kept.
                if (!MapboxNavigationApp.isSetup()) {
                    MapboxNavigationApp.setup(NavigationOptions.Builder(carContext).build())
                }
                val mapOptions = MapOptions.Builder()
                    .applyDefaultParams(carContext)
                    .contextMode(ContextMode.SHARED)
                    .build()
                mapboxCarMap.setup(
                    carContext,
                    MapInitOptions(carContext, mapOptions)
                )
                // Collectors start only after navigation setup, since refreshTripSession returns
                // early while MapboxNavigationApp.current() is null.
                whileStarted()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                mapboxCarMap.clearObservers()
            }
        })
    }

    override fun onCreateScreen(intent: Intent): Screen {
        // The key is worked out anew on each call.
        return mapboxCarContext.mapboxScreenManager.createScreen(getScreenKey())
    }

    override fun onCarConfigurationChanged(newConfiguration: Configuration) {
        super.onCarConfigurationChanged(newConfiguration)
        carMapLoader.onCarConfigurationChanged(carContext)
    }

    private fun whileStarted() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the session drops below STARTED and
            // relaunches them on the next start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    mapboxCarContext.mapboxNavigationManager.autoDriveEnabledFlow.collect { isAutoDriveEnabled ->
                        Log.d(TAG, "autoDriveEnabled changed: $isAutoDriveEnabled")
                        // Kept in shared state so enablePremiumFeature and onNewIntent can refresh
                        // with the last value seen.
                        AutoDriveEnabledState.isAutoDriveEnabled = isAutoDriveEnabled
                        refreshTripSession(isAutoDriveEnabled)
                    }
                }
                launch {
                    // If the service instance is null, the safe call yields null and this
                    // coroutine ends without collecting until the next STARTED cycle relaunches
                    // it.
                    ReactNativeCarAppService.instance?.hasJalrilioPlusFlow?.collect { hasJalrilioPlus ->
                        Log.d(TAG, "hasJalrilioPlus changed: $hasJalrilioPlus")
                        if (hasJalrilioPlus) {
                            enablePremiumFeature()
                        } else {
                            disablePremiumFeature()
                        }
                    }
                }
            }
        }
    }

    private fun enablePremiumFeature() {
        // When current() gives null, no screen is replaced and only the trip session is refreshed.
        val currentEvent = MapboxScreenManager.current()
        if (currentEvent != null) {
            Log.d(TAG, "Replacing screen with FREE_DRIVE. Event: $currentEvent")
            MapboxScreenManager.replaceTop(MAPBOX_FREE_DRIVE)
        }
        refreshTripSession(AutoDriveEnabledState.isAutoDriveEnabled)
    }

    private fun disablePremiumFeature() {
        Log.d(TAG, "Disabling premium features")
        // Leaves the trip session as it is.
        MapboxScreenManager.replaceTop(REACT_NATIVE_START_SCREEN)
    }

    private fun getScreenKey(): String {
        if (!hasJalrilioPlus) {
            return REACT_NATIVE_START_SCREEN
        }
        // Example: flag true, permission granted, no trip gives MAPBOX_FREE_DRIVE; the same with
        // the trip STARTED gives MAPBOX_ACTIVE_GUIDANCE.
        val screenKey = if (!PermissionsManager.areLocationPermissionsGranted(carContext)) {
            MAPBOX_NEEDS_LOCATION_PERMISSION
        } else {
            MAPBOX_FREE_DRIVE
        }
        // An active trip session takes precedence over the permission state
        return if (MapboxNavigationApp.current()?.getTripSessionState() == TripSessionState.STARTED) {
            MAPBOX_ACTIVE_GUIDANCE
        } else {
            screenKey
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without location permission the intent is ignored beyond the base handling.
        if (PermissionsManager.areLocationPermissionsGranted(carContext)) {
            GeoDeeplinkNavigateAction(mapboxCarContext).onNewIntent(intent)
            refreshTripSession(AutoDriveEnabledState.isAutoDriveEnabled)
        }
    }

    private fun refreshTripSession(isAutoDriveEnabled: Boolean) {
        // With no navigation instance there is nothing to refresh.
        val navigation = MapboxNavigationApp.current() ?: return
        // Without permission, any trip is stopped whatever the auto drive setting.
        if (!PermissionsManager.areLocationPermissionsGranted(carContext)) {
            navigation.stopTripSession()
            return
        }

        if (isAutoDriveEnabled) {
            Log.d(TAG, "Refresh trip session with auto drive enabled")
            // With auto drive on, the ReplayRouteTripSession observer is registered and
            // startTripSession is not called here.
            MapboxNavigationApp.registerObserver(ReplayRouteTripSession)
        } else {
            Log.d(TAG, "Refresh trip session with auto drive disabled")
            MapboxNavigationApp.unregisterObserver(ReplayRouteTripSession)
            // Guard keeps an already running trip session from being started again.
            if (navigation.getTripSessionState() != TripSessionState.STARTED) {
                navigation.startTripSession()
            }
        }
    }

    companion object {
        private const val TAG = "ReactNativeCarSession"
        /**
         * Keys given to the screen manager; each must match a factory registered in init or by
         * prepareScreens.
         */
        private const val REACT_NATIVE_START_SCREEN = "REACT_NATIVE_START_SCREEN"
        private const val MAPBOX_ARRIVAL = "MAPBOX_ARRIVAL"
        private const val MAPBOX_FREE_DRIVE = "MAPBOX_FREE_DRIVE"
        private const val MAPBOX_NEEDS_LOCATION_PERMISSION = "MAPBOX_NEEDS_LOCATION_PERMISSION"
        private const val MAPBOX_ACTIVE_GUIDANCE = "MAPBOX_ACTIVE_GUIDANCE"
    }
}

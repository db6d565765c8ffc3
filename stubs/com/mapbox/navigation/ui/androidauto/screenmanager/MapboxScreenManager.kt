// Stand-in for the Mapbox Navigation SDK's car screen manager (no registry serves it): screens made by key
// from registered factories; the car's top screen can be replaced by key.
package com.mapbox.navigation.ui.androidauto.screenmanager

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.ScreenManager
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.mapbox.navigation.ui.androidauto.MapboxCarContext
import com.mapbox.navigation.ui.androidauto.screenmanager.factories.FreeDriveScreenFactory

fun interface MapboxScreenFactory {
    fun create(carContext: CarContext): Screen
}

class MapboxScreenManager internal constructor(private val mapboxCarContext: MapboxCarContext) {
    private val factories = mutableMapOf<String, MapboxScreenFactory>()

    init {
        mapboxCarContext.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (active === this@MapboxScreenManager) {
                    active = null
                    topKey = null
                }
            }
        })
    }

    operator fun set(key: String, factory: MapboxScreenFactory) {
        factories[key] = factory
    }

    /** Makes the screen for the key; the car shows it, so it becomes the current one. */
    fun createScreen(key: String): Screen {
        val screen = checkNotNull(factories[key]) { "No screen factory for $key" }.create(mapboxCarContext.carContext)
        active = this
        topKey = key
        return screen
    }

    companion object {
        private var active: MapboxScreenManager? = null
        private var topKey: String? = null

        /** The key of the screen on top of the car's stack, or null while no car session shows one. */
        fun current(): String? = topKey

        /** Replaces the car's top screen with a new screen for the key; nothing happens without a car session. */
        fun replaceTop(key: String) {
            val manager = active ?: return
            val screenManager = manager.mapboxCarContext.carContext.getCarService(ScreenManager::class.java)
            val old = screenManager.top
            // A screen the car has not created yet can't be finished: replace it once the car has.
            if (old.lifecycle.currentState == Lifecycle.State.INITIALIZED) {
                old.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onCreate(owner: LifecycleOwner) {
                        owner.lifecycle.removeObserver(this)
                        Handler(Looper.getMainLooper()).post { replaceTop(key) }
                    }
                })
                return
            }
            screenManager.push(manager.createScreen(key))
            old.finish()
        }
    }
}

object MapboxScreenGraph {
    /** The default screens of the keys a car session uses. */
    fun prepareScreens(mapboxCarContext: MapboxCarContext) {
        val manager = mapboxCarContext.mapboxScreenManager
        manager["MAPBOX_FREE_DRIVE"] = FreeDriveScreenFactory(mapboxCarContext)
        manager["MAPBOX_NEEDS_LOCATION_PERMISSION"] = MapboxScreenFactory {
            MessageScreen(it, "Location permission", "Allow location access on your phone to navigate.")
        }
        manager["MAPBOX_ACTIVE_GUIDANCE"] = MapboxScreenFactory {
            MessageScreen(it, "Active guidance", "Follow the route shown on your phone.")
        }
    }

    private class MessageScreen(carContext: CarContext, private val title: String, private val message: String) : Screen(carContext) {
        override fun onGetTemplate(): Template =
            MessageTemplate.Builder(message).setTitle(title).setHeaderAction(Action.APP_ICON).build()
    }
}

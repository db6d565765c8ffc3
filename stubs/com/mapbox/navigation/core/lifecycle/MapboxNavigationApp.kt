// Stand-in for the Mapbox Navigation SDK's MapboxNavigationApp (no registry serves it): one MapboxNavigation
// while set up and at least one attached lifecycle owner is alive.
package com.mapbox.navigation.core.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.core.MapboxNavigation

/**
 * Keeps one shared MapboxNavigation while options are set up and at least one attached lifecycle
 * owner has passed onCreate but not onDestroy; it is built from the options provider on setup or
 * owner creation, and registered observers hear onAttached when it is created and onDetached just
 * before it is destroyed.
 */
interface MapboxNavigationObserver {
    fun onAttached(mapboxNavigation: MapboxNavigation)
    fun onDetached(mapboxNavigation: MapboxNavigation)
}

object MapboxNavigationApp {
    private var optionsProvider: (() -> NavigationOptions)? = null
    private var navigation: MapboxNavigation? = null
    private val createdOwners = mutableSetOf<LifecycleOwner>()
    private val observers = mutableListOf<MapboxNavigationObserver>()

    fun setup(navigationOptions: NavigationOptions) = setup { navigationOptions }

    fun setup(optionsProvider: () -> NavigationOptions): MapboxNavigationApp {
        disable()
        this.optionsProvider = optionsProvider
        createIfNeeded()
        return this
    }

    /** Destroys the navigation and forgets the setup (attached owners stay attached). */
    fun disable(): MapboxNavigationApp {
        navigation?.let { old -> observers.forEach { it.onDetached(old) }; old.onDestroy() }
        navigation = null
        optionsProvider = null
        return this
    }

    fun isSetup() = optionsProvider != null

    fun attach(lifecycleOwner: LifecycleOwner): MapboxNavigationApp {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                createdOwners += owner
                createIfNeeded()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                createdOwners -= owner
                owner.lifecycle.removeObserver(this)
                val last = navigation
                if (createdOwners.isEmpty() && last != null) {
                    observers.forEach { it.onDetached(last) }
                    last.onDestroy()
                    navigation = null
                }
            }
        })
        return this
    }

    fun current(): MapboxNavigation? = navigation

    fun registerObserver(observer: MapboxNavigationObserver): MapboxNavigationApp {
        if (observer !in observers) {
            observers += observer
            navigation?.let { observer.onAttached(it) }
        }
        return this
    }

    fun unregisterObserver(observer: MapboxNavigationObserver): MapboxNavigationApp {
        if (observers.remove(observer)) navigation?.let { observer.onDetached(it) }
        return this
    }

    private fun createIfNeeded() {
        val provider = optionsProvider ?: return
        if (navigation == null && createdOwners.isNotEmpty()) {
            val created = MapboxNavigation(provider())
            navigation = created
            observers.toList().forEach { it.onAttached(created) }
        }
    }
}

// Stand-in for the Mapbox Navigation SDK's NavigationOptions (no registry serves it).
package com.mapbox.navigation.base.options

import android.content.Context

class NavigationOptions private constructor(val applicationContext: Context) {
    class Builder(context: Context) {
        private val applicationContext = context.applicationContext
        fun build() = NavigationOptions(applicationContext)
    }
}

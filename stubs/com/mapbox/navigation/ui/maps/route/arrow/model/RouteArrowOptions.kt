// Stand-in for the Mapbox Navigation SDK's route arrow options (no registry serves it).
package com.mapbox.navigation.ui.maps.route.arrow.model

import android.content.Context

class RouteArrowOptions private constructor() {
    class Builder(context: Context) {
        fun build() = RouteArrowOptions()
    }
}

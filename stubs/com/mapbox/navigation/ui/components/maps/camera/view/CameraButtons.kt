// Stand-in for the Mapbox Navigation SDK's camera buttons (no registry serves it): one word each.
package com.mapbox.navigation.ui.components.maps.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class MapboxRouteOverviewButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    init {
        text = "Overview"
    }
}

class MapboxRecenterButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    init {
        text = "Recenter"
    }
}

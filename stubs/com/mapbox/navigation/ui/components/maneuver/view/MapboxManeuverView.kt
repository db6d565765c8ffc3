// Stand-in for the Mapbox Navigation SDK's maneuver view (no registry serves it): shows the next maneuver
// and the distance to it as text.
package com.mapbox.navigation.ui.components.maneuver.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import com.mapbox.bindgen.Expected
import com.mapbox.navigation.tripdata.maneuver.model.Maneuver
import com.mapbox.navigation.tripdata.maneuver.model.ManeuverError

class MapboxManeuverView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        setBackgroundColor(Color.parseColor("#1B3A5C"))
        setTextColor(Color.WHITE)
        textSize = 20f
    }

    fun renderManeuvers(maneuvers: Expected<ManeuverError, List<Maneuver>>) {
        text = maneuvers.fold({ it.errorMessage }, { list ->
            list.firstOrNull()?.let { "${it.primaryText}\n${it.distanceRemaining}" } ?: ""
        })
    }
}

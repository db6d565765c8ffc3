// Stand-in for the Mapbox Navigation SDK's distance formatter (no registry serves it).
package com.mapbox.navigation.core.formatter

import com.mapbox.navigation.base.formatter.DistanceFormatter
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.formatter.UnitType
import kotlin.math.roundToInt

/** Metres rounded to 10 below 1 km, else km with one decimal in the options' locale (feet and miles for imperial). */
class MapboxDistanceFormatter(private val options: DistanceFormatterOptions) : DistanceFormatter {
    override fun formatDistance(distance: Double): String = when {
        options.unitType == UnitType.IMPERIAL && distance < 160.9 -> "${(distance * 3.28084 / 10).roundToInt() * 10} ft"
        options.unitType == UnitType.IMPERIAL -> String.format(options.locale, "%.1f mi", distance / 1609.344)
        distance < 1000 -> "${(distance / 10).roundToInt() * 10} m"
        else -> String.format(options.locale, "%.1f km", distance / 1000)
    }
}

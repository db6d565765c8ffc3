// Stand-in for the Mapbox Navigation SDK's distance formatter (no registry serves it).
package com.mapbox.navigation.core.formatter

import com.mapbox.navigation.base.formatter.DistanceFormatter
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import kotlin.math.roundToInt

/** Metres rounded to 10 below 1 km, else km with one decimal in the options' locale. */
class MapboxDistanceFormatter(private val options: DistanceFormatterOptions) : DistanceFormatter {
    override fun formatDistance(distance: Double): String = when {
        distance < 1000 -> "${(distance / 10).roundToInt() * 10} m"
        else -> String.format(options.locale, "%.1f km", distance / 1000)
    }
}

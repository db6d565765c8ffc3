// Stand-in for the Mapbox Navigation SDK's distance formatter options (no registry serves it).
package com.mapbox.navigation.base.formatter

import android.content.Context
import java.util.Locale

/** Only metric units are asked for. */
enum class UnitType { METRIC }

class DistanceFormatterOptions private constructor(val locale: Locale) {
    class Builder(context: Context) {
        private var locale = context.resources.configuration.locales[0]
        fun unitType(unitType: UnitType) = this
        fun locale(locale: Locale) = apply { this.locale = locale }
        fun build() = DistanceFormatterOptions(locale)
    }
}

fun interface DistanceFormatter {
    fun formatDistance(distance: Double): String
}

// Stand-in for the Mapbox Navigation SDK's distance formatter options (no registry serves it).
package com.mapbox.navigation.base.formatter

import android.content.Context
import java.util.Locale

enum class UnitType { METRIC, IMPERIAL }

class DistanceFormatterOptions private constructor(val unitType: UnitType, val locale: Locale) {
    class Builder(context: Context) {
        private var unitType = UnitType.METRIC
        private var locale = context.resources.configuration.locales[0]
        fun unitType(unitType: UnitType) = apply { this.unitType = unitType }
        fun locale(locale: Locale) = apply { this.locale = locale }
        fun build() = DistanceFormatterOptions(unitType, locale)
    }
}

fun interface DistanceFormatter {
    fun formatDistance(distance: Double): String
}

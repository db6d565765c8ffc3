// Stand-in for the Mapbox Directions API models (no registry serves them): the request and the route.
package com.mapbox.api.directions.v5.models

import com.mapbox.geojson.Point

/** The stand-in router routes straight through the coordinates, so a bearing keeps no values. */
class Bearing private constructor() {
    class Builder {
        fun angle(angle: Double) = this
        fun degrees(degrees: Double) = this
        fun build() = Bearing()
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}

/** The stand-in router reads the coordinates and alternatives; the other settings are taken and not kept. */
data class RouteOptions(val coordinatesList: List<Point>, val alternatives: Boolean) {
    class Builder {
        private var options = RouteOptions(emptyList(), false)
        fun profile(profile: String) = this
        fun coordinatesList(points: List<Point>) = apply { options = options.copy(coordinatesList = points) }
        fun alternatives(alternatives: Boolean) = apply { options = options.copy(alternatives = alternatives) }
        fun steps(steps: Boolean) = this
        fun language(language: String?) = this
        fun voiceUnits(units: String?) = this
        fun excludeList(exclude: List<String>) = this
        fun maxHeight(metres: Double?) = this
        fun maxWidth(metres: Double?) = this
        fun maxWeight(tonnes: Double?) = this
        fun bearingsList(bearings: List<Bearing?>?) = this
        fun layersList(layers: List<Int?>?) = this
        fun build() = options
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}

/** A route as the Directions API answers it; geometry is a polyline6 string. */
class DirectionsRoute(
    private val distance: Double,
    private val duration: Double,
    private val durationTypical: Double?,
    private val geometry: String,
) {
    fun distance() = distance
    fun duration() = duration
    fun durationTypical() = durationTypical
    fun geometry() = geometry
}

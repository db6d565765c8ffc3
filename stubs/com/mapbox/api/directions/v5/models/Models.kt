// Stand-in for the Mapbox Directions API models (no registry serves them): the request and the route.
package com.mapbox.api.directions.v5.models

import com.mapbox.geojson.Point

data class Bearing(val angle: Double, val degrees: Double) {
    class Builder {
        private var angle = 0.0
        private var degrees = 0.0
        fun angle(angle: Double) = apply { this.angle = angle }
        fun degrees(degrees: Double) = apply { this.degrees = degrees }
        fun build() = Bearing(angle, degrees)
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}

data class RouteOptions(
    val profile: String,
    val coordinatesList: List<Point>,
    val alternatives: Boolean,
    val steps: Boolean,
    val language: String?,
    val voiceUnits: String?,
    val excludeList: List<String>,
    val maxHeight: Double?,
    val maxWidth: Double?,
    val maxWeight: Double?,
    val bearingsList: List<Bearing?>?,
    val layersList: List<Int?>?,
) {
    class Builder {
        private var options = RouteOptions("driving", emptyList(), false, false, null, null, emptyList(), null, null, null, null, null)
        fun profile(profile: String) = apply { options = options.copy(profile = profile) }
        fun coordinatesList(points: List<Point>) = apply { options = options.copy(coordinatesList = points) }
        fun alternatives(alternatives: Boolean) = apply { options = options.copy(alternatives = alternatives) }
        fun steps(steps: Boolean) = apply { options = options.copy(steps = steps) }
        fun language(language: String?) = apply { options = options.copy(language = language) }
        fun voiceUnits(units: String?) = apply { options = options.copy(voiceUnits = units) }
        fun excludeList(exclude: List<String>) = apply { options = options.copy(excludeList = exclude) }
        fun maxHeight(metres: Double?) = apply { options = options.copy(maxHeight = metres) }
        fun maxWidth(metres: Double?) = apply { options = options.copy(maxWidth = metres) }
        fun maxWeight(tonnes: Double?) = apply { options = options.copy(maxWeight = tonnes) }
        fun bearingsList(bearings: List<Bearing?>?) = apply { options = options.copy(bearingsList = bearings) }
        fun layersList(layers: List<Int?>?) = apply { options = options.copy(layersList = layers) }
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
    private val routeOptions: RouteOptions,
) {
    fun distance() = distance
    fun duration() = duration
    fun durationTypical() = durationTypical
    fun geometry() = geometry
    fun routeOptions() = routeOptions
}

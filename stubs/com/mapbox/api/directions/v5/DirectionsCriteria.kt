// Stand-in for the Mapbox Directions API client (no registry serves it): the criteria this code names.
package com.mapbox.api.directions.v5

object DirectionsCriteria {
    const val METRIC = "metric"
    const val PROFILE_DRIVING_TRAFFIC = "driving-traffic"
}

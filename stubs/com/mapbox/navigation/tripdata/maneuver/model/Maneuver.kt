// Stand-in for the Mapbox Navigation SDK's maneuver model (no registry serves it).
package com.mapbox.navigation.tripdata.maneuver.model

/** The instruction and the formatted distance to it. */
data class Maneuver(val primaryText: String, val distanceRemaining: String)

data class ManeuverError(val errorMessage: String)

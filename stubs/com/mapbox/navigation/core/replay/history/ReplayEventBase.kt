// Stand-in for the Mapbox Navigation SDK's replay events (no registry serves it).
package com.mapbox.navigation.core.replay.history

import com.mapbox.common.location.Location

interface ReplayEventBase {
    /** Seconds on the replay's own time line. */
    val eventTimestamp: Double
}

data class ReplayEventUpdateLocation(override val eventTimestamp: Double, val location: Location) : ReplayEventBase

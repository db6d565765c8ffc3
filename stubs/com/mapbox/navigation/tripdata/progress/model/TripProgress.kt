// Stand-in for the Mapbox Navigation SDK's trip progress model (no registry serves it).
package com.mapbox.navigation.tripdata.progress.model

import android.content.Context
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions

// The view reads only the raw values, so the formatters keep nothing.
class DistanceRemainingFormatter(options: DistanceFormatterOptions)

class TimeRemainingFormatter(context: Context)

class EstimatedTimeToArrivalFormatter(context: Context, timeFormatType: Int)

class TripProgressUpdateFormatter private constructor() {
    class Builder(context: Context) {
        fun distanceRemainingFormatter(formatter: DistanceRemainingFormatter) = this
        fun timeRemainingFormatter(formatter: TimeRemainingFormatter) = this
        fun estimatedTimeToArrivalFormatter(formatter: EstimatedTimeToArrivalFormatter) = this
        fun build() = TripProgressUpdateFormatter()
    }
}

/** Metres, seconds, epoch milliseconds and percent. */
class TripProgressUpdateValue(
    val estimatedTimeToArrival: Long,
    val distanceRemaining: Double,
    val totalTimeRemaining: Double,
    val percentRouteTraveled: Double,
)

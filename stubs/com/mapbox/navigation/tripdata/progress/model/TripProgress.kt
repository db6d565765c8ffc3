// Stand-in for the Mapbox Navigation SDK's trip progress model (no registry serves it).
package com.mapbox.navigation.tripdata.progress.model

import android.content.Context
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions

class DistanceRemainingFormatter(val options: DistanceFormatterOptions)

class TimeRemainingFormatter(val context: Context)

class EstimatedTimeToArrivalFormatter(val context: Context, val timeFormatType: Int)

class TripProgressUpdateFormatter private constructor(
    val distanceRemainingFormatter: DistanceRemainingFormatter?,
    val timeRemainingFormatter: TimeRemainingFormatter?,
    val estimatedTimeToArrivalFormatter: EstimatedTimeToArrivalFormatter?,
) {
    class Builder(context: Context) {
        private var distance: DistanceRemainingFormatter? = null
        private var time: TimeRemainingFormatter? = null
        private var arrival: EstimatedTimeToArrivalFormatter? = null
        fun distanceRemainingFormatter(formatter: DistanceRemainingFormatter) = apply { distance = formatter }
        fun timeRemainingFormatter(formatter: TimeRemainingFormatter) = apply { time = formatter }
        fun estimatedTimeToArrivalFormatter(formatter: EstimatedTimeToArrivalFormatter) = apply { arrival = formatter }
        fun build() = TripProgressUpdateFormatter(distance, time, arrival)
    }
}

/** Metres, seconds, epoch milliseconds and percent. */
class TripProgressUpdateValue(
    val estimatedTimeToArrival: Long,
    val distanceRemaining: Double,
    val totalTimeRemaining: Double,
    val percentRouteTraveled: Double,
    val formatter: TripProgressUpdateFormatter,
)

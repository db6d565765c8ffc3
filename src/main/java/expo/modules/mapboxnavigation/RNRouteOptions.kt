/*
 * Expo fills this record from a JavaScript object: origin and destination coordinates, optional
 * vehicle limits and three exclusion flags. The helper methods turn the coordinates into GeoJSON
 * Points.
 */
package expo.modules.mapboxnavigation

import com.mapbox.geojson.Point
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class RNRouteOptions : Record {
    /**
     * Each coordinate left out by JavaScript stays at its default of 0.0.
     */
    @Field
    val destinationLatitude: Double = 0.0

    @Field
    val destinationLongitude: Double = 0.0

    @Field
    val originLatitude: Double = 0.0

    @Field
    val originLongitude: Double = 0.0

    @Field
    var maxHeight: Double? = null

    @Field
    var maxWidth: Double? = null

    @Field
    var maxWeight: Double? = null

    /**
     * These flags are nullable, yet each starts as false rather than null.
     */
    @Field
    var excludeTools: Boolean? = false

    @Field
    var excludeFerries: Boolean? = false

    @Field
    var excludeMotorways: Boolean? = false

    override fun toString(): String =
        "destination: ($destinationLongitude, $destinationLatitude); " +
                "origin: ($originLongitude, $originLatitude)" +
                "maxHeight: $maxHeight; maxWidth: $maxWidth; maxWeight: $maxWeight"

    /**
     * Point.fromLngLat takes longitude first, then latitude.
     */
    fun destinationPoint(): Point {
        return Point.fromLngLat(this.destinationLongitude, this.destinationLatitude)
    }

    fun originPoint(): Point {
        return Point.fromLngLat(this.originLongitude, this.originLatitude)
    }

    /**
     * Averages each axis, so origin (10, 20) and destination (30, 40) as (lng, lat) give (20, 30).
     */
    fun getCenter(): Point {
        return Point.fromLngLat(
            (this.destinationLongitude + this.originLongitude) / 2,
            (this.destinationLatitude + this.originLatitude) / 2
        )
    }
}

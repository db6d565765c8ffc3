// Stand-in for Mapbox Common's Location (no registry serves it): a position with an optional bearing.
package com.mapbox.common.location

data class Location(val latitude: Double, val longitude: Double, val bearing: Double?)

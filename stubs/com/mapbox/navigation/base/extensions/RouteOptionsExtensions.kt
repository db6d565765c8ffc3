// Stand-in for the Mapbox Navigation SDK's RouteOptions defaults (no registry serves it).
package com.mapbox.navigation.base.extensions

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.RouteOptions

/** Navigation asks for a traffic-aware driving route with steps and alternatives. */
fun RouteOptions.Builder.applyDefaultNavigationOptions(): RouteOptions.Builder =
    profile(DirectionsCriteria.PROFILE_DRIVING_TRAFFIC).alternatives(true).steps(true)

// Stand-in for the Mapbox Maps SDK's annotation plugin (no registry serves it): a handle for managers.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

val MapView.annotations: AnnotationPlugin get() = annotationPlugin

class AnnotationPlugin internal constructor()

class AnnotationConfig

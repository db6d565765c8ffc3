// Stand-in for the Mapbox Maps SDK's polyline annotations (no registry serves it): keeps lines a test can read and tap.
package com.mapbox.maps.plugin.annotation.generated

import com.mapbox.geojson.LineString
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

fun AnnotationPlugin.createPolylineAnnotationManager(annotationConfig: AnnotationConfig?) =
    PolylineAnnotationManager()

class PolylineAnnotationManager {
    private val lines = mutableListOf<PolylineAnnotation>()
    private val clickListeners = mutableListOf<OnPolylineAnnotationClickListener>()
    private var nextId = 1
    val annotations: List<PolylineAnnotation> get() = lines.toList()

    /** Each annotation gets a new unique id: "polyline-1", "polyline-2", ... */
    fun create(option: PolylineAnnotationOptions): PolylineAnnotation {
        requireNotNull(option.geometry) { "geometry is required" }
        return PolylineAnnotation("polyline-${nextId++}", option.lineColor)
            .also { lines += it }
    }

    fun deleteAll() = lines.clear()
    fun addClickListener(l: OnPolylineAnnotationClickListener) = clickListeners.add(l)
    fun removeClickListener(l: OnPolylineAnnotationClickListener) = clickListeners.remove(l)

    /** A tap on the line: listeners in order until one consumes it. */
    fun click(annotation: PolylineAnnotation) = clickListeners.toList().any { it.onAnnotationClick(annotation) }
}

/** A drawn line: the stand-in keeps its id and colour. */
class PolylineAnnotation(val id: String, val lineColorString: String?)

class PolylineAnnotationOptions {
    internal var geometry: LineString? = null
    internal var lineColor: String? = null
    fun withGeometry(geometry: LineString) = apply { this.geometry = geometry }
    fun withLineColor(lineColor: String) = apply { this.lineColor = lineColor }
    fun withLineWidth(lineWidth: Double) = this
}

fun interface OnPolylineAnnotationClickListener {
    fun onAnnotationClick(annotation: PolylineAnnotation): Boolean
}

// Stand-in for the Mapbox Maps SDK (a renderer; no registry serves it): plain, keeps state a test can read.
package com.mapbox.maps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.geojson.MultiPoint
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.turf.TurfMeasurement
import kotlin.math.log2
import kotlin.math.max

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val mapboxMap = MapboxMap()
    internal val locationPlugin = LocationComponentPlugin()
    internal val cameraPlugin = CameraAnimationsPlugin()
    internal val annotationPlugin = AnnotationPlugin()
    private var down = false

    /** A move after a down is a drag: the camera plugin hears of the gesture. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> down = true
            MotionEvent.ACTION_MOVE -> if (down) cameraPlugin.onGestureMove()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> down = false
        }
        return true
    }
}

class MapboxMap {
    /** The stand-in renderer loads its style at once. */
    var style: Style? = Style("mapbox://styles/mapbox/navigation-day-v1")
    var cameraState = CameraOptions()

    fun loadStyle(styleUri: String) { style = Style(styleUri) }

    fun setCamera(cameraOptions: CameraOptions) {
        val o = cameraOptions
        val s = cameraState
        cameraState = CameraOptions(o.center ?: s.center, o.padding ?: s.padding, o.zoom ?: s.zoom,
            o.bearing ?: s.bearing, o.pitch ?: s.pitch)
    }

    /** Centre of the coordinates' bounding box, and a simple zoom that fits its span. */
    fun cameraForCoordinates(
        coordinates: List<Point>, camera: CameraOptions, coordinatesPadding: EdgeInsets?,
        maxZoom: Double?, offset: ScreenCoordinate?,
    ): CameraOptions {
        if (coordinates.isEmpty()) return camera.copy(padding = coordinatesPadding)
        val (w, s, e, n) = TurfMeasurement.bbox(MultiPoint.fromLngLats(coordinates)).toList()
        val span = max(max(e - w, (n - s) * 2), 1e-6)
        return camera.copy(
            center = Point.fromLngLat((w + e) / 2, (s + n) / 2),
            padding = coordinatesPadding,
            zoom = log2(360 / span).coerceAtMost(maxZoom ?: 22.0).coerceAtLeast(0.0),
        )
    }
}

class Style(val styleUri: String) {
    /** What renderers draw into the style, by layer name. */
    val layers: MutableMap<String, Any?> = mutableMapOf()
}

data class CameraOptions(
    val center: Point? = null, val padding: EdgeInsets? = null, val zoom: Double? = null,
    val bearing: Double? = null, val pitch: Double? = null,
) {
    class Builder {
        fun build() = CameraOptions()
    }
}

/** The stand-in renderer draws no pixels, so it keeps no padding, offset, image or map option values. */
class EdgeInsets(top: Double, left: Double, bottom: Double, right: Double)

class ScreenCoordinate

class ImageHolder private constructor() {
    companion object {
        @JvmStatic fun from(drawableId: Int) = ImageHolder()
    }
}

enum class ContextMode { SHARED }

class MapOptions {
    class Builder {
        fun contextMode(contextMode: ContextMode) = this
        fun pixelRatio(pixelRatio: Float) = this
        fun build() = MapOptions()
    }
}

fun MapOptions.Builder.applyDefaultParams(context: Context): MapOptions.Builder =
    pixelRatio(context.resources.displayMetrics.density)

class MapInitOptions(context: Context, mapOptions: MapOptions)

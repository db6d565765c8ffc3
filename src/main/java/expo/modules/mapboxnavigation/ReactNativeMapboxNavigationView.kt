/*
 * Embeds a Mapbox map in an Expo view, requests driving routes from stored options, previews them
 * as tappable polylines and then runs turn-by-turn guidance on the chosen one. The setters only
 * store the language, route options and simulate flag; onAttachedToWindow then builds the
 * formatting, route-line, arrow and camera helpers and calls findRoute. The router callback keeps
 * the routes in foundRoutes and either draws the preview or calls startNavigation. In active mode,
 * the location, route-progress and routes observers feed the viewport data source, route line,
 * arrows, maneuver view and progress events. Finishing the route or detaching clears routes and
 * undoes those registrations.
 */
package expo.modules.mapboxnavigation

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.Bearing
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.common.location.Location
import com.mapbox.geojson.LineString
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.OnPolylineAnnotationClickListener
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.navigation.base.extensions.applyDefaultNavigationOptions
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.formatter.UnitType
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.trip.model.RouteProgressState
import com.mapbox.navigation.base.utils.DecodeUtils.completeGeometryToLineString
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.formatter.MapboxDistanceFormatter
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import com.mapbox.navigation.core.replay.history.ReplayEventBase
import com.mapbox.navigation.core.replay.route.ReplayProgressObserver
import com.mapbox.navigation.core.replay.route.ReplayRouteMapper
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.tripdata.maneuver.api.MapboxManeuverApi
import com.mapbox.navigation.tripdata.progress.api.MapboxTripProgressApi
import com.mapbox.navigation.tripdata.progress.model.DistanceRemainingFormatter
import com.mapbox.navigation.tripdata.progress.model.EstimatedTimeToArrivalFormatter
import com.mapbox.navigation.tripdata.progress.model.TimeRemainingFormatter
import com.mapbox.navigation.tripdata.progress.model.TripProgressUpdateFormatter
import com.mapbox.navigation.ui.androidauto.screenmanager.MapboxScreenManager
import com.mapbox.navigation.ui.maps.camera.NavigationCamera
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationBasicGesturesHandler
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraStateChangedObserver
import com.mapbox.navigation.ui.maps.camera.transition.NavigationCameraTransitionOptions
import com.mapbox.navigation.ui.maps.location.NavigationLocationProvider
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowApi
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowView
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineApi
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineView
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineApiOptions
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineViewOptions
import com.mapbox.navigation.voice.api.MapboxAudioGuidance
import com.mapbox.navigation.voice.api.MapboxSpeechApi

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.MapEventDispatcher
import expo.modules.kotlin.views.ExpoView
import expo.modules.mapboxnavigation.databinding.NavigationViewBinding

import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The suppression is needed because the view only has the Expo (Context, AppContext) constructor,
 * not the standard constructors Android expects, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ReactNativeMapboxNavigationView(
    context: Context,
    appContext: AppContext
) : ExpoView(context, appContext) {
    companion object {
        /**
         * Length in milliseconds of the sound button's mute and unmute extend animation, used both
         * at construction and for each mute-state change.
         */
        private const val BUTTON_ANIMATION_DURATION = 1500L
    }
    private lateinit var mapboxNavigation: MapboxNavigation

    private var languageCode: String = "en"
    /**
     * Routes from the last successful request, kept in router order; null until onRoutesReady
     * runs, and every method that reads it does nothing while it is null.
     */
    private var foundRoutes: List<NavigationRoute>? = null
    /**
     * Only read once, by the findRoute call in onAttachedToWindow, so options set after attachment
     * do not trigger a new request.
     */
    private var routeOptions: RNRouteOptions? = null
    /**
     * Ored with AutoDriveEnabledState.isAutoDriveEnabled wherever simulation is decided, so either
     * one turns on replayed driving.
     */
    private var shouldSimulateDrive: Boolean = false
    /**
     * Created only when navigation starts in simulated mode; it drives the replayer from route
     * progress and is unregistered on detach.
     */
    private var replayProgressObserver: ReplayProgressObserver? = null

    /**
     * Selected route, matched against NavigationRoute.routeIndex when drawing and used as a list
     * position in startNavigation.
     */
    private var routeIndex: Int = 0
    /**
     * Starts in preview; only setViewMode can move it to active, which decides whether found
     * routes are drawn for selection or navigated directly.
     */
    private var viewMode: NavigationViewMode = NavigationViewMode.preview;

    private lateinit var tripProgressApi: MapboxTripProgressApi
    private lateinit var routeLineApi: MapboxRouteLineApi
    private lateinit var routeLineView: MapboxRouteLineView
    private lateinit var routeArrowView: MapboxRouteArrowView
    private lateinit var maneuverApi: MapboxManeuverApi
    private lateinit var speechApi: MapboxSpeechApi
    private lateinit var mapboxAudioGuidance: MapboxAudioGuidance
    private lateinit var gesturesHandler: NavigationBasicGesturesHandler
    private lateinit var cameraStateObserver: NavigationCameraStateChangedObserver
    /**
     * Held so the mute-state collection started on attach can be cancelled on detach.
     */
    private var audioGuidanceJob: Job? = null


    /**
     * Each dispatcher sends a map of values to the JavaScript side as an event named after the
     * property.
     */
    private val onRouteProgress by MapEventDispatcher()
    private val onRoutesCalculated by MapEventDispatcher()
    private val onRouteSelected by MapEventDispatcher()
    private val onRouteEnded by MapEventDispatcher()
    private val onError by MapEventDispatcher()

    private val navigationLocationProvider = NavigationLocationProvider()
    /**
     * System display density, not the view context's, converts the dp paddings below to pixels; at
     * density 3.0 a 140 dp inset becomes 420 px.
     */
    private val pixelDensity = Resources.getSystem().displayMetrics.density
    /**
     * Portrait overview insets in top, left, bottom, right order, leaving room for UI above and
     * below the route; also passed to cameraForCoordinates in the preview.
     */
    private val overviewPadding: EdgeInsets by lazy {
        EdgeInsets(
            140.0 * pixelDensity,
            40.0 * pixelDensity,
            120.0 * pixelDensity,
            40.0 * pixelDensity
        )
    }
    /**
     * Landscape variant shifts space to the left side (380 dp) and trims top and bottom, so the
     * route is framed beside a side panel.
     */
    private val landscapeOverviewPadding: EdgeInsets by lazy {
        EdgeInsets(
            30.0 * pixelDensity,
            380.0 * pixelDensity,
            110.0 * pixelDensity,
            20.0 * pixelDensity
        )
    }
    private val followingPadding: EdgeInsets by lazy {
        EdgeInsets(
            180.0 * pixelDensity,
            40.0 * pixelDensity,
            150.0 * pixelDensity,
            40.0 * pixelDensity
        )
    }
    private val landscapeFollowingPadding: EdgeInsets by lazy {
        EdgeInsets(
            30.0 * pixelDensity,
            380.0 * pixelDensity,
            110.0 * pixelDensity,
            40.0 * pixelDensity
        )
    }

    /**
     * Inflated and attached to this view at construction, so every binding-derived field below can
     * be used before attachment.
     */
    private val binding: NavigationViewBinding =
        NavigationViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Configures the location puck to follow navigationLocationProvider, so the puck shows
     * map-matched positions pushed by locationObserver rather than raw GPS.
     */
    private val mapView = binding.mapView.apply {
        location.apply {
            locationPuck = LocationPuck2D(
                bearingImage = ImageHolder.from(
                    com.mapbox.navigation.ui.maps.R.drawable.mapbox_navigation_puck_icon
                )
            )
            setLocationProvider(navigationLocationProvider)
            puckBearingEnabled = true
            enabled = true
        }
    }

    private val mapboxMap = binding.mapView.mapboxMap
    /**
     * The click reaches mapboxAudioGuidance, which is only assigned in onAttachedToWindow; the
     * initial unmute animation makes the button start in the unmuted look.
     */
    internal val soundButton = binding.soundButton.apply {
        setOnClickListener {
            mapboxAudioGuidance.toggle()
        }
        unmuteAndExtend(BUTTON_ANIMATION_DURATION)
    }
    /**
     * Overview and recenter buttons only request camera states; the cameraStateObserver then
     * updates recenter visibility in response.
     */
    private val overviewButton = binding.routeOverview.apply {
        setOnClickListener {
            navigationCamera.requestNavigationCameraToOverview()
        }
    }

    private val recenterButton = binding.recenter.apply {
        setOnClickListener {
            navigationCamera.requestNavigationCameraToFollowing()
        }
    }



    /**
     * One manager holds the preview polylines for all alternatives, so deleteAll clears them
     * together when routes are redrawn or navigation starts.
     */
    private val polylineAnnotationManager =
        binding.mapView.annotations.createPolylineAnnotationManager(AnnotationConfig())
    /**
     * Maps each polyline annotation id to the routeIndex of the route it draws, letting a tap be
     * turned back into a route choice.
     */
    private val annotationIndexes = LinkedHashMap<String, Int>()

    private val replayRouteMapper = ReplayRouteMapper()

    /**
     * Collects location, route and progress data and computes overview and following camera
     * frames; each update must be followed by evaluate() to recompute them.
     */
    private val viewportDataSource =
        MapboxNavigationViewportDataSource(binding.mapView.mapboxMap)

    /**
     * Applies the data source's frames through the map's camera plugin, switching between overview
     * and following states.
     */
    private val navigationCamera = NavigationCamera(
        binding.mapView.mapboxMap,
        binding.mapView.camera,
        viewportDataSource
    )

    private val routeArrowApi = MapboxRouteArrowApi()

    /**
     * Pushes each map-matched location to the puck and the camera data source; the raw-location
     * callback is left empty.
     */
    private val locationObserver = object : LocationObserver {
        // Flag local to this observer instance, so the instant overview jump happens once per
        // view.
        var firstLocationUpdateReceived = false

        override fun onNewRawLocation(rawLocation: Location) {
        }

        // keyPoints are passed along with the enhanced location so the puck can animate through
        // intermediate points instead of jumping.
        override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
            val enhancedLocation = locationMatcherResult.enhancedLocation
            navigationLocationProvider.changePosition(
                location = enhancedLocation,
                keyPoints = locationMatcherResult.keyPoints,
            )

            viewportDataSource.onLocationChanged(enhancedLocation)
            viewportDataSource.evaluate()

            // On the first matched fix the camera is moved to overview with maxDuration 0, so it
            // snaps there rather than animating from wherever the preview left it.
            if (!firstLocationUpdateReceived) {
                firstLocationUpdateReceived = true
                navigationCamera.requestNavigationCameraToOverview(
                    stateTransitionOptions = NavigationCameraTransitionOptions.Builder()
                        .maxDuration(0)
                        .build()
                )
            }
        }
    }

    /**
     * Runs on every progress update while navigating; it updates the camera, then either ends the
     * trip or refreshes line, arrow, maneuver and progress output.
     */
    private val routeProgressObserver = RouteProgressObserver { routeProgress ->

        viewportDataSource.onRouteProgressChanged(routeProgress)
        viewportDataSource.evaluate()

        // On COMPLETE the JavaScript side gets onRouteEnded with completed true before routes are
        // cleared and the guidance UI is hidden.
        if (routeProgress.currentState == RouteProgressState.COMPLETE) {
            this.onRouteEnded(mapOf("completed" to true))
            clearRouteAndStopNavigation()
        }
        else {
            // Style is null until the map style loads; drawing is skipped in that case and resumes
            // on a later update.
            val style = mapboxMap.style
            if (style != null) {
                routeLineApi.updateWithRouteProgress(routeProgress) { result ->
                    routeLineView.renderRouteLineUpdate(style, result)
                }
            }

            // Draws the arrow for the next maneuver on the route line, replacing the previous one.
            style?.apply {
                routeArrowView.renderManeuverUpdate(
                    this,
                    routeArrowApi.addUpcomingManeuverArrow(routeProgress)
                )
            }

            // Returns an Expected; fold runs exactly one branch, showing a short toast with the
            // error message or revealing and rendering the maneuver banner.
            val maneuvers = maneuverApi.getManeuvers(routeProgress)

            maneuvers.fold(
                { error ->
                    Toast.makeText(
                        context,
                        error.errorMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                },
                {
                    binding.maneuverView.visibility = View.VISIBLE
                    binding.maneuverView.renderManeuvers(maneuvers)
                }
            )

            // The formatted remaining distance, remaining time, arrival time and fraction traveled
            // are sent as one onRouteProgress event each update.
            val tripProgress = tripProgressApi.getTripProgress(routeProgress)

            onRouteProgress(mapOf(
                "distanceRemaining" to tripProgress.distanceRemaining,
                "timeRemaining" to tripProgress.totalTimeRemaining,
                "estimatedTimeArrival" to tripProgress.estimatedTimeToArrival,
                "percentRouteTraveled" to tripProgress.percentRouteTraveled
            ))
        }
    }

    /**
     * Fires whenever the navigation session's routes change: a non-empty list is drawn and framed,
     * an empty list (as set by clearRouteAndStopNavigation) removes the line and arrows.
     */
    private val routesObserver = RoutesObserver { routeUpdateResult ->
        if (routeUpdateResult.navigationRoutes.isNotEmpty()) {
            routeLineApi.setNavigationRoutes(routeUpdateResult.navigationRoutes) { value ->
                mapboxMap.style?.apply {
                    routeLineView.renderRouteDrawData(this, value)
                }
            }
            // The camera is framed around the first route only, which is the primary route passed
            // to setNavigationRoutes.
            viewportDataSource.onRouteChanged(routeUpdateResult.navigationRoutes.first())
            viewportDataSource.evaluate()
        } else {
            // Clearing drawn data needs the style, but the camera route data is cleared even when
            // the style is not loaded.
            val style = mapboxMap.style
            if (style != null) {
                routeLineApi.clearRouteLine { value ->
                    routeLineView.renderClearRouteLineValue(
                        style,
                        value
                    )
                }
                routeArrowView.render(style, routeArrowApi.clearArrows())
            }
            viewportDataSource.clearRouteData()
            viewportDataSource.evaluate()
        }
    }

    /**
     * With vanishingRouteLineEnabled, each puck move greys out the part of the line already
     * driven.
     */
    private val onPositionChangedListener = OnIndicatorPositionChangedListener { point ->
        val result = routeLineApi.updateTraveledRouteLine(point)
        mapboxMap.style?.apply {
            routeLineView.renderRouteLineUpdate(this, result)
        }
    }

    /**
     * Unknown annotation ids are ignored; for a known id the selection is redrawn and
     * onRouteSelected reports the chosen index.
     */
    private val onAnnotationClickedListener = OnPolylineAnnotationClickListener { annotation ->
        val routeIndex = annotationIndexes[annotation.id]
        if (routeIndex != null) {
            setRouteIndex(routeIndex)
            onRouteSelected(mapOf("routeIndex" to routeIndex))
        }
        // Returning true marks the click as consumed so other click listeners do not also handle
        // it.
        true
    }

    /**
     * Setting the current index again is a no-op; otherwise the preview polylines are rebuilt with
     * the new highlight. Nothing is drawn if routes have not arrived.
     */
    fun setRouteIndex(index: Int) {
        if (index != routeIndex) {
            routeIndex = index
            displayAvailableRoutes()
        }
    }

    /**
     * Only the active mode has an effect: preview polylines and their id map are cleared before
     * navigation starts. Any other mode leaves state unchanged.
     */
    fun setViewMode(mode: NavigationViewMode) {
        if (mode == NavigationViewMode.active) {
            polylineAnnotationManager.deleteAll()
            annotationIndexes.clear()
            viewMode = mode
            startNavigation()
        }
    }

    /**
     * Builds every helper that needs the Mapbox navigation instance or the current language, then
     * requests routes, so setLanguageCode and setRouteOptions must be called before attachment to
     * take effect.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // mapboxNavigation is lateinit and is only assigned when MapboxNavigationApp has a current
        // instance.
        MapboxNavigationApp.current()?.let {
            mapboxNavigation = it
        }
        // Gestures such as panning move the navigation camera to idle so user interaction is not
        // overridden by following.
        gesturesHandler = NavigationBasicGesturesHandler(navigationCamera)
        mapView.camera.addCameraAnimationsLifecycleListener(gesturesHandler)
        // In preview mode the recenter button is left alone; otherwise it is hidden while
        // following or moving to following and shown in every other state.
        cameraStateObserver = NavigationCameraStateChangedObserver { navigationCameraState ->
            if (viewMode !== NavigationViewMode.preview) {
                when (navigationCameraState) {
                    NavigationCameraState.TRANSITION_TO_FOLLOWING,
                    NavigationCameraState.FOLLOWING -> recenterButton.visibility = View.INVISIBLE
                    NavigationCameraState.TRANSITION_TO_OVERVIEW,
                    NavigationCameraState.IDLE,
                    NavigationCameraState.OVERVIEW -> recenterButton.visibility = View.VISIBLE
                }
            }
        }
        navigationCamera.registerNavigationCameraStateChangeObserver(cameraStateObserver)

        // Orientation is read once at attach, so rotating without reattaching keeps the padding
        // chosen here.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewportDataSource.overviewPadding = landscapeOverviewPadding
        } else {
            viewportDataSource.overviewPadding = overviewPadding
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewportDataSource.followingPadding = landscapeFollowingPadding
        } else {
            viewportDataSource.followingPadding = followingPadding
        }

        // Distances are always metric and localised by languageCode; the same options feed both
        // the maneuver banner and remaining-distance formatting.
        val distanceFormatterOptions = DistanceFormatterOptions.Builder(context)
            .unitType(UnitType.METRIC)
            .locale(Locale.forLanguageTag(languageCode))
            .build()

        maneuverApi =
            MapboxManeuverApi(MapboxDistanceFormatter(distanceFormatterOptions))

        val tripProgressFormatter = TripProgressUpdateFormatter.Builder(context)
            .distanceRemainingFormatter(DistanceRemainingFormatter(distanceFormatterOptions))
            .timeRemainingFormatter(TimeRemainingFormatter(context))
            .estimatedTimeToArrivalFormatter(EstimatedTimeToArrivalFormatter(context, -1))
            .build()

        tripProgressApi = MapboxTripProgressApi(tripProgressFormatter)

        speechApi = MapboxSpeechApi(context, languageCode)

        // Uses the shared registered instance, so the mute state toggled by the sound button is
        // the one the collector below observes.
        mapboxAudioGuidance = MapboxAudioGuidance.getRegisteredInstance()

        // Keep the sound button in sync with the mute state of the audio guidance
        audioGuidanceJob = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch {
            // distinctUntilChanged compares only isMuted, so other state changes do not replay the
            // button animation.
            mapboxAudioGuidance.stateFlow().distinctUntilChanged { old, new ->
                old.isMuted == new.isMuted
            }.collect { state ->
                if (state.isMuted) {
                    soundButton.muteAndExtend(BUTTON_ANIMATION_DURATION)
                } else {
                    soundButton.unmuteAndExtend(BUTTON_ANIMATION_DURATION)
                }
            }
        }

        val mapboxRouteLineViewOptions = MapboxRouteLineViewOptions.Builder(context)
            .build()

        // Vanishing mode is what makes updateTraveledRouteLine in onPositionChangedListener have a
        // visible effect.
        val mapboxRouteLineApiOptions = MapboxRouteLineApiOptions.Builder()
            .vanishingRouteLineEnabled(true)
            .build()

        routeLineApi = MapboxRouteLineApi(mapboxRouteLineApiOptions)
        routeLineView = MapboxRouteLineView(mapboxRouteLineViewOptions)

        mapView.location
            .addOnIndicatorPositionChangedListener(onPositionChangedListener)

        val routeArrowOptions = RouteArrowOptions.Builder(context).build()
        routeArrowView = MapboxRouteArrowView(routeArrowOptions)

        // Tap handling for preview polylines is attached here and removed in onDetachedFromWindow.
        polylineAnnotationManager.addClickListener(onAnnotationClickedListener)

        // Returns immediately when no route options were set before attachment.
        findRoute(routeOptions)
    }

    /**
     * Guides along the route at routeIndex: registers observers, starts a real or replayed trip
     * session, sets that single route and shows the guidance UI. Nothing happens if foundRoutes is
     * null.
     */
    private fun startNavigation() {
        Log.d("ReactNativeMapboxNavigationView", "startNavigation")
        foundRoutes?.apply {
            // Indexes foundRoutes by list position; only the selected route is handed to the
            // session, so alternatives are not shown during guidance.
            val route = this[routeIndex]
            val routes = listOf(route)
            mapboxNavigation.apply {
                registerRoutesObserver(routesObserver)
                registerLocationObserver(locationObserver)
                registerRouteProgressObserver(routeProgressObserver)
                // Simulation needs a replay trip session and a ReplayProgressObserver feeding
                // mapboxReplayer; otherwise a live trip session uses device location.
                if (shouldSimulateDrive || AutoDriveEnabledState.isAutoDriveEnabled) {
                    replayProgressObserver = ReplayProgressObserver(mapboxReplayer)
                    registerRouteProgressObserver(
                        replayProgressObserver!!
                    )
                    startReplayTripSession()
                } else {
                    startTripSession()
                }
                // Setting routes triggers routesObserver, which draws the line and frames the
                // camera.
                setNavigationRoutes(routes)
                viewportDataSource.evaluate()
            }

            binding.soundButton.visibility = View.VISIBLE
            binding.routeOverview.visibility = View.VISIBLE
            binding.maneuverView.visibility = View.VISIBLE

            // When an Android Auto screen manager exists, the car screen is switched to active
            // guidance to match the phone.
            if (MapboxScreenManager.current() != null) {
                MapboxScreenManager.replaceTop("MAPBOX_ACTIVE_GUIDANCE")
            }

            navigationCamera.requestNavigationCameraToOverview()

            // Replay events are pushed only after routes are set and the replay session is
            // started.
            if (shouldSimulateDrive || AutoDriveEnabledState.isAutoDriveEnabled) {
                startSimulation(route.directionsRoute)
            }
        }

    }

    /**
     * Permission lint is suppressed for the location-based request; the code itself does not check
     * permissions.
     */
    @SuppressLint("MissingPermission")
    private fun findRoute(options: RNRouteOptions?) {
        if (options == null) {
            return
        }

        // May be null before any location has been matched, in which case no origin bearing is
        // sent.
        val lastLocation = navigationLocationProvider.lastLocation
        val destinationPoint = options.destinationPoint()
        val originPoint = options.originPoint()

        // Each exclusion flag adds one Directions API class only when exactly true, so a null flag
        // behaves like false; all three set gives toll, ferry, motorway.
        val excludeList = mutableListOf<String>()
        if (options.excludeTools == true) {
            excludeList += "toll"
        }
        if (options.excludeFerries == true) {
            excludeList += "ferry"
        }
        if (options.excludeMotorways == true) {
            excludeList += "motorway"
        }

        // Exactly two coordinates are requested, origin then destination, so the bearings and
        // layers lists below also have two entries in the same order.
        val routeOptionsBuilder =
            RouteOptions.builder()
                .applyDefaultNavigationOptions()
                .maxHeight(options.maxHeight)
                .maxWeight(options.maxWeight)
                .maxWidth(options.maxWidth)
                .excludeList(excludeList)
                .language(languageCode)
                .voiceUnits(DirectionsCriteria.METRIC)
                .coordinatesList(listOf(originPoint, destinationPoint))


        // Origin bearing is the last heading with a 45 degree tolerance, e.g. heading 90 accepts
        // 45 to 135; the destination entry is null for no constraint.
        val bearings =
            listOf(lastLocation?.bearing?.let { Bearing.builder().angle(it).degrees(45.0).build() }, null)

        // The session's z-level is sent for the origin only, helping pick the right road on
        // stacked levels.
        val finalOptions = routeOptionsBuilder
            .bearingsList(bearings)
            .layersList(listOf(mapboxNavigation.zLevel, null))
            .build()

        // The callback runs asynchronously; foundRoutes, events and drawing all happen inside it.
        mapboxNavigation.requestRoutes(
            finalOptions,
            object : NavigationRouterCallback {
                override fun onRoutesReady(
                    routes: List<NavigationRoute>,
                    routerOrigin: String
                ) {
                    // Routes are stored before anything reads them, so a later setRouteIndex or
                    // setViewMode can act on them.
                    foundRoutes = routes
                    onRoutesCalculated(mapOf("routes" to routes.map { route ->
                        mapOf(
                            "distance" to route.directionsRoute.distance(),
                            "expectedTravelTime" to route.directionsRoute.duration(),
                            "typicalTravelTime" to route.directionsRoute.durationTypical()
                        )
                    }))

                    // In preview the camera fits the first route's full geometry with the portrait
                    // overview padding and every route is drawn; otherwise navigation starts at
                    // once.
                    if (viewMode == NavigationViewMode.preview) {
                        val lineString: LineString = routes.first().directionsRoute.completeGeometryToLineString()
                        val cameraPosition = CameraOptions.Builder().build()
                        val cameraForRoute = mapboxMap.cameraForCoordinates(lineString.coordinates(), cameraPosition, overviewPadding, null, null)

                        mapboxMap.setCamera(cameraForRoute)
                        displayAvailableRoutes()
                    } else {
                        startNavigation()
                    }

                }

                // The error event carries the failures' string form as message; no retry is made.
                override fun onFailure(
                    reasons: List<RouterFailure>,
                    routeOptions: RouteOptions
                ) {
                    this@ReactNativeMapboxNavigationView.onError(mapOf("message" to reasons.toString()))
                }

                // Cancelled requests are ignored, leaving earlier foundRoutes as they were.
                override fun onCanceled(
                    routeOptions: RouteOptions,
                    routerOrigin: String
                ) {

                }
            }
        )
    }

    /**
     * Rebuilds all preview polylines from scratch: the old ones and their id map are cleared, then
     * each route gets a new annotation.
     */
    private fun displayAvailableRoutes() {
        foundRoutes?.apply {
            polylineAnnotationManager.deleteAll()
            annotationIndexes.clear()
            this.forEach { route ->
                val lineColor = if (route.routeIndex == routeIndex) "#56A8FB" else "#888"

                val lineString: LineString = route.directionsRoute.completeGeometryToLineString()

                val polylineAnnotationOptions: PolylineAnnotationOptions =
                    PolylineAnnotationOptions()
                        .withGeometry(lineString)
                        .withLineColor(lineColor)
                        .withLineWidth(8.0)
                val annotation = polylineAnnotationManager.create(polylineAnnotationOptions)
                // Annotation ids are only known after create, so the map entry is added here for
                // the click listener to look up.
                annotationIndexes[annotation.id] = route.routeIndex
            }
        }
    }

    /**
     * Stops guidance and unregisters everything added in onAttachedToWindow and startNavigation,
     * then cancels the async helpers.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs first so routes are emptied and replay stopped while the observers that react to
        // them are still registered.
        clearRouteAndStopNavigation()

        mapboxNavigation.apply {
            unregisterRoutesObserver(routesObserver)
            unregisterLocationObserver(locationObserver)
            unregisterRouteProgressObserver(routeProgressObserver)
            // The replayer is finished only if a replay observer was created, i.e. navigation
            // started in simulated mode.
            if (shouldSimulateDrive || AutoDriveEnabledState.isAutoDriveEnabled) {
                replayProgressObserver?.apply {
                    mapboxNavigation.unregisterRouteProgressObserver(this)
                    mapboxNavigation.mapboxReplayer.finish()
                }
            }
        }

        mapView.location.removeOnIndicatorPositionChangedListener(onPositionChangedListener)
        mapView.camera.removeCameraAnimationsLifecycleListener(gesturesHandler)
        navigationCamera.unregisterNavigationCameraStateChangeObserver(cameraStateObserver)
        polylineAnnotationManager.removeClickListener(onAnnotationClickedListener)
        // Cancels the coroutine that keeps the sound button in sync with the mute state.
        audioGuidanceJob?.cancel()
        maneuverApi.cancel()
        routeLineApi.cancel()
        routeLineView.cancel()
        speechApi.cancel()
    }

    /**
     * Shared by route completion and detach; it empties the session's routes, stops replay when
     * simulating, and hides the guidance buttons and banner.
     */
    private fun clearRouteAndStopNavigation() {
        Log.d("ReactNativeMapboxNavigationView", "clearRouteAndStopNavigation")
        mapboxNavigation.setNavigationRoutes(listOf())
        // Reads the flags at call time, so changing them mid-trip changes whether replay is
        // stopped.
        if (shouldSimulateDrive || AutoDriveEnabledState.isAutoDriveEnabled) {
            stopSimulation()
        }
        // Puts the car screen back in free drive, mirroring the switch in startNavigation.
        if (MapboxScreenManager.current() != null) {
            MapboxScreenManager.replaceTop("MAPBOX_FREE_DRIVE")
        }

        // The recenter button is not hidden here; its visibility is left to the camera state
        // observer.
        soundButton.visibility = View.INVISIBLE
        binding.maneuverView.visibility = View.INVISIBLE
        binding.routeOverview.visibility = View.INVISIBLE
    }

    /**
     * Turns the route geometry into replay location events and plays them from the first, so the
     * session drives the route from its start.
     */
    private fun startSimulation(route: DirectionsRoute) {
        // Stops and clears first, so events from an earlier simulated route cannot mix with the
        // new ones.
        mapboxNavigation.mapboxReplayer.stop()
        mapboxNavigation.mapboxReplayer.clearEvents()
        val replayEvents: List<ReplayEventBase> =
            replayRouteMapper.mapDirectionsRouteGeometry(route)
        mapboxNavigation.mapboxReplayer.pushEvents(replayEvents)
        mapboxNavigation.mapboxReplayer.seekTo(replayEvents[0])
        mapboxNavigation.mapboxReplayer.play()
    }

    private fun stopSimulation() {
        mapboxNavigation.mapboxReplayer.stop()
        mapboxNavigation.mapboxReplayer.clearEvents()
    }

    /**
     * Only stored; it is read when formatters, speech and the route request are built on attach.
     */
    fun setLanguageCode(code: String) {
        languageCode = code
    }

    /**
     * Only stored; the route is requested from these options in onAttachedToWindow.
     */
    fun setRouteOptions(options: RNRouteOptions) {
        routeOptions = options
    }

    /**
     * Also read when navigation starts and stops, so it decides replay versus live trip sessions.
     */
    fun setShouldSimulateDrive(value: Boolean) {
        shouldSimulateDrive = value
    }
}

// The start (not a test): plays the Expo host and the app's JavaScript, with Robolectric as the Android host.
//   mvn -q test -Dtest=HostExample -Dprops='{"routeOptions":{...},"mode":"active","shouldSimulateDrive":true}'
//   mvn -q test -Dtest=HostExample -Dcar='geo:48.86,2.35;autodrive:on;dark:on;Exit'
// Options: -Dlocation=lat,lng[;lat,lng...] (the device's location; in view mode the device then reports each point,
// one a second, once the view is attached), -Dseconds=N (cap on simulated seconds, default 1800).
import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.car.app.ScreenManager
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.SearchTemplate
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.testing.ScreenController
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.mapboxnavigation.MapboxNavigationPackage
import expo.modules.mapboxnavigation.ReactNativeCarAppService
import expo.modules.mapboxnavigation.ReactNativeCarSession
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric's runner simulates the Android framework, main looper and system services inside the
 * JVM.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /**
     * The same application backs the permission grant, the location manager shadow and the module
     * context.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Event names in arrival order; runView stops once it holds onRouteEnded or onError.
     */
    private val events = mutableListOf<String>()

    @Test
    fun run() {
        // Granted before any location is reported or module loaded.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // points is a property, built when the instance is, so it is ready here. With
        // -Dlocation=48.86,2.35;48.87,2.36 the device reports 48.86,2.35 now; runView then walks
        // the list from the start again.
        points.firstOrNull()?.let(::report)
        val modules = loadModules()
        val car = System.getProperty("car")
        // "geo:48.86,2.35;autodrive:on;dark:on;Exit" becomes four trimmed steps, with empty pieces
        // dropped; without -Dcar the view path runs.
        if (car != null) runCar(car.split(';').map { it.trim() }.filter { it.isNotEmpty() }) else runView(modules)
    }

    /** -Dlocation: one or more "lat,lng" points separated by ';'. */
    private val points = System.getProperty("location").orEmpty().split(';').filter { it.isNotBlank() }
        .map { point -> point.split(',').map { it.trim().toDouble() } }

    /** The device reports a location, as Android's LocationManager does. */
    private fun report(point: List<Double>) {
        // Timestamped with the current time; only the first two numbers of a point are used.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = point[0]; longitude = point[1]; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    /**
     * Built on first use, in loadModules. Each event records its name, then prints its body as
     * JSON without HTML escaping, so characters such as < stay literal.
     */
    private val hostContext by lazy {
        AppContext(app) { _, name, body ->
            events += name
            println("$name ${GsonBuilder().disableHtmlEscaping().create().toJson(body)}")
        }
    }

    /** Reads expo-module.config.json and creates each module, as the Expo host does. */
    private fun loadModules(): Map<String, ModuleDefinitionData> {
        // Reads expo-module.config.json from the working directory; a missing "android" or
        // "modules" key makes getValue throw.
        @Suppress("UNCHECKED_CAST")
        val config = Gson().fromJson(File("expo-module.config.json").readText(), Map::class.java) as Map<String, Map<String, List<String>>>
        return config.getValue("android").getValue("modules").associate { className ->
            val module = Class.forName(className).getDeclaredConstructor().newInstance() as Module
            module.appContext = hostContext
            // Keyed by the name in the module's definition; associate keeps the last module when
            // two share a name.
            module.definition().let { it.name to it }
        }
    }

    private fun runView(modules: Map<String, ModuleDefinitionData>) {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get()
        // Set before create, since AppCompatActivity will not create without an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controller.create()
        // The package's listeners run after create and before start, as the host calls them.
        MapboxNavigationPackage().createReactActivityLifecycleListeners(activity).forEach { it.onCreate(activity, null) }
        controller.start().resume().visible()

        // Throws if the module is absent or defines no view.
        val definition = modules.getValue("ReactNativeMapboxNavigation").view!!
        val view = definition.createView(activity, hostContext)
        @Suppress("UNCHECKED_CAST")
        val props = Gson().fromJson(System.getProperty("props") ?: "{}", Map::class.java) as Map<String, Any?>
        props.forEach { (name, value) -> definition.setProp(view, name, value) }
        activity.setContentView(view)

        // Once the view is attached the device reports each point in turn, one a second.
        val moves = points.iterator()
        // Each simulated second one point is reported; after the last one the loop keeps pumping
        // until an end event or the -Dseconds cap.
        pumpUntil(eachSecond = { if (moves.hasNext()) report(moves.next()) }) { "onRouteEnded" in events || "onError" in events }
        controller.pause().stop().destroy()
    }

    private fun runCar(steps: List<String>) {
        val service = Robolectric.buildService(ReactNativeCarAppService::class.java).create().get()
        val carContext = TestCarContext.createCarContext(app)
        val session = service.onCreateSession() as ReactNativeCarSession
        // current() is read only after CREATED; if it is still null, no observer is registered and
        // location prints "none".
        val controller = SessionController(session, carContext, Intent()).moveToState(Lifecycle.State.CREATED)
        MapboxNavigationApp.current()?.registerLocationObserver(object : LocationObserver {
            override fun onNewRawLocation(rawLocation: com.mapbox.common.location.Location) {}
            override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
                // Holds the latest map-matched location for printTop.
                matched = locationMatcherResult.enhancedLocation
            }
        })
        // Every 100 ms tick shows any newly pushed screen.
        onTick = { showTop(carContext) }
        // A screen pushed during CREATED is shown before the session resumes.
        showTop(carContext)
        controller.moveToState(Lifecycle.State.RESUMED)
        pumpFor(2)
        printTop(carContext, "start")
        for (step in steps) {
            when {
                step.startsWith("geo:") -> session.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(step)))
                step.startsWith("autodrive:") ->
                    session.mapboxCarContext.mapboxNavigationManager.autoDriveEnabledFlow.value = step.endsWith(":on")
                step.startsWith("dark:") -> {
                    val config = Configuration(carContext.resources.configuration)
                    // Only the night bits are replaced: the type bits kept from the current
                    // configuration survive, and "dark:on" sets NIGHT_YES.
                    config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                        if (step.endsWith(":on")) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
                    // What the Android Auto host does: the car context takes the new configuration, then the session.
                    androidx.car.app.Session::class.java.getDeclaredMethod("onCarConfigurationChangedInternal", Configuration::class.java)
                        .apply { isAccessible = true }.invoke(session, config)
                    println("  car map style: ${session.mapboxCarContext.mapboxCarMap.mapboxMap?.style?.styleUri}")
                }
                else -> {
                    // Matches the exact title against the top screen's actions; on duplicate
                    // titles the first wins.
                    val action = actionsOf(top(carContext)).firstOrNull { it.title?.toString() == step }
                    if (action == null) println("  no action titled '$step'") else action.onClickDelegate!!.sendClick(
                        object : androidx.car.app.OnDoneCallback {})
                }
            }
            pumpFor(2)
            printTop(carContext, step)
        }
        // Only the service is destroyed; the session controller is left in its last state.
        service.onDestroy()
    }

    /**
     * Does nothing in view mode; runCar sets it before pumping.
     */
    private var onTick = {}
    private var matched: com.mapbox.common.location.Location? = null

    /** The car host shows (creates and resumes) a screen pushed on top. */
    private fun showTop(carContext: TestCarContext) {
        val screens = carContext.getCarService(ScreenManager::class.java)
        // Only a screen still INITIALIZED is moved; one already shown is left alone.
        if (screens.stackSize > 0 && screens.top.lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            ScreenController(screens.top).moveToState(Lifecycle.State.RESUMED)
        }
    }

    /**
     * The template is built fresh on each call; null when the stack is empty.
     */
    private fun top(carContext: TestCarContext): Template? =
        carContext.getCarService(ScreenManager::class.java).takeIf { it.stackSize > 0 }?.top?.onGetTemplate()

    private fun actionsOf(template: Template?): List<Action> = when (template) {
        is MessageTemplate -> template.actions
        is NavigationTemplate -> template.actionStrip?.actions.orEmpty()
        is SearchTemplate -> listOfNotNull(template.headerAction)
        else -> emptyList()
    }

    private fun printTop(carContext: TestCarContext, after: String) {
        val template = top(carContext)
        val text = when (template) {
            null -> "no screen"
            is MessageTemplate -> "MessageTemplate title='${template.title}' text='${template.message}'"
            else -> template.javaClass.simpleName
        }
        // Zero when no navigation instance exists.
        val routes = MapboxNavigationApp.current()?.getNavigationRoutes()?.size ?: 0
        println("[$after] $text actions=${actionsOf(template).map { it.title?.toString() ?: it.type }} routes=$routes " +
            "tripSession=${MapboxNavigationApp.current()?.getTripSessionState()} carAppFinished=${carContext.hasCalledFinishCarApp()} " +
            "location=${matched?.let { String.format(Locale.ROOT, "%.5f,%.5f", it.latitude, it.longitude) } ?: "none"}")
    }

    /**
     * Each second is ten ticks of 100 ms on the main looper, so pumpFor(2) runs 20 ticks; the 5 ms
     * real sleep gives other threads real time to run.
     */
    private fun pumpFor(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
        onTick()
    }

    private fun pumpUntil(eachSecond: () -> Unit, done: () -> Boolean) {
        val cap = System.getProperty("seconds")?.toInt() ?: 1800
        var second = 0
        // done is checked first, so nothing runs when it already holds; the post-increment allows
        // at most cap passes, e.g. with cap 2, seconds 0 and 1 pass and 2 stops.
        while (!done() && second++ < cap) {
            pumpFor(1)
            eachSecond()
        }
    }
}

package expo.modules.mapboxnavigation

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import kotlinx.coroutines.runBlocking

/**
 * Exposes setHasJalrilioPlus to JavaScript. When no ReactNativeCarAppService instance exists, the
 * value is written to JalrilioPlusDataStore through the app context, so the car app reads it when it
 * starts.
 */
class NativeJalrilioPlusModule : Module() {

    // Each module class must implement the definition function. The definition consists of components
    // that describes the module's functionality and behavior.
    override fun definition() = ModuleDefinition {
        // Sets the name of the module that JavaScript code will use to refer to the module. Takes a string as an argument.
        // Can be inferred from module's class name, but it's recommended to set it explicitly for clarity.
        // The module will be accessible from `requireNativeModule('NativeJalrilioPlusModule')` in JavaScript.
        Name("NativeJalrilioPlusModule")

        // Defines a JavaScript synchronous function that runs the native code on the JavaScript thread.
        Function("setHasJalrilioPlus") { hasJalrilioPlus: Boolean ->
            val service = ReactNativeCarAppService.instance
            if (service != null) {
                service.setHasJalrilioPlus(hasJalrilioPlus)
            } else {
                runBlocking {
                    JalrilioPlusDataStore.setHasJalrilioPlus(appContext.reactContext!!.applicationContext, hasJalrilioPlus)
                }
            }
        }
    }
}

package expo.modules.mapboxnavigation

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Exposes setHasJalrilioPlus to JavaScript. When no ReactNativeCarAppService instance exists, the
 * call does nothing, and JavaScript gets no sign that the value was dropped.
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
            ReactNativeCarAppService.getInstance()?.setHasJalrilioPlus(hasJalrilioPlus)
        }
    }
}

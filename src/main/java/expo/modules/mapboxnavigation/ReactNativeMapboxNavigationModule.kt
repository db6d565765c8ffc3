package expo.modules.mapboxnavigation

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ReactNativeMapboxNavigationModule : Module() {
  // The definition consists of components that describe the module's functionality and behavior.
  override fun definition() = ModuleDefinition {
    // Sets the name of the module that JavaScript code will use to refer to the module.
    Name("ReactNativeMapboxNavigation")

    View(ReactNativeMapboxNavigationView::class) {
      // Prop passed from RN
      Prop("routeOptions") { view: ReactNativeMapboxNavigationView, routeOptions: RNRouteOptions ->
        view.setRouteOptions(routeOptions)
      }
      // Prop passed from RN
      Prop("routeIndex") { view: ReactNativeMapboxNavigationView, routeIndex: Int ->
        view.setRouteIndex(routeIndex)
      }
      // Prop passed from RN
      Prop("mode") { view: ReactNativeMapboxNavigationView, viewMode: NavigationViewMode ->
        view.setViewMode(viewMode)
      }
      // Prop passed from RN
      Prop("shouldSimulateDrive") { view: ReactNativeMapboxNavigationView, shouldSimulateDrive: Boolean ->
        view.setShouldSimulateDrive(shouldSimulateDrive)
      }
      // Prop passed from RN
      Prop("languageCode") { view: ReactNativeMapboxNavigationView, languageCode: String ->
        view.setLanguageCode(languageCode)
      }
      // These names must match the events the view dispatches and the callback props used on the
      // JavaScript side.
      Events("onRouteProgress", "onRoutesCalculated", "onRouteSelected", "onRouteEnded", "onError")
    }
  }
}

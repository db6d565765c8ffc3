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
        view.routeOptions = routeOptions
      }
      // Prop passed from RN
      Prop("routeIndex") { view: ReactNativeMapboxNavigationView, routeIndex: Int ->
        view.routeIndex = routeIndex
      }
      // Prop passed from RN
      Prop("mode") { view: ReactNativeMapboxNavigationView, viewMode: NavigationViewMode ->
        view.viewMode = viewMode
      }
      // Prop passed from RN
      Prop("shouldSimulateDrive") { view: ReactNativeMapboxNavigationView, shouldSimulateDrive: Boolean ->
        view.shouldSimulateDrive = shouldSimulateDrive
      }
      // Prop passed from RN
      Prop("languageCode") { view: ReactNativeMapboxNavigationView, languageCode: String ->
        view.languageCode = languageCode
      }
      // These names must match the events the view dispatches and the callback props used on the
      // JavaScript side.
      Events("onRouteProgress", "onRoutesCalculated", "onRouteSelected", "onRouteEnded", "onError")
    }
  }
}

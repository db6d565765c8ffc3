/*
 * Two view modes, each carrying the string Expo matches it against.
 */
package expo.modules.mapboxnavigation

import expo.modules.kotlin.types.Enumerable

enum class NavigationViewMode(val value: String) : Enumerable {
    preview("preview"),
    active("active")
}

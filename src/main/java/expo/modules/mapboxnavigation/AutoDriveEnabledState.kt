/*
 * Holds one mutable auto-drive flag shared across the process, starting false.
 */
package expo.modules.mapboxnavigation

object AutoDriveEnabledState {
    var isAutoDriveEnabled: Boolean = false
}

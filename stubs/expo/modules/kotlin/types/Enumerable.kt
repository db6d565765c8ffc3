// Stand-in for the Expo modules core (the host; no registry serves it): enums read from JS strings.
package expo.modules.kotlin.types

/** An enum with a `value` property; a JS string picks the constant whose value equals it. */
interface Enumerable

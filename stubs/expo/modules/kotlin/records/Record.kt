// Stand-in for the Expo modules core (the host; no registry serves it): records built from JS objects.
package expo.modules.kotlin.records

/** A class built from a JS object: no-arg constructor, then each @Field named by a key is set. */
interface Record

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Field

// Stand-in for the Expo modules core (the host; no registry serves it): view event delegates.
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

/** `val onX by MapEventDispatcher()`: the event name is the property name. */
class MapEventDispatcher {
    operator fun getValue(thisRef: ExpoView, property: KProperty<*>) = EventSender(thisRef, property.name)
}

class EventSender(private val view: ExpoView, private val name: String) {
    operator fun invoke(body: Map<String, Any?>) {
        check(name in view.declaredEvents) { "Event $name is not declared in the view's Events" }
        view.appContext.eventSink(view, name, body)
    }
}

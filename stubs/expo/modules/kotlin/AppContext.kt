// Stand-in for the Expo modules core (the host; no registry serves it): the app context handed to views.
package expo.modules.kotlin

import android.content.Context
import android.view.View

/** [eventSink] is the host's: it receives (view, event name, body) for every event a view sends. */
class AppContext(
    val reactContext: Context?,
    val eventSink: (view: View, eventName: String, body: Map<String, Any?>) -> Unit
)

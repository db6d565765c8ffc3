// Stand-in for the Expo modules core (the host; no registry serves it): the base class of native views.
package expo.modules.kotlin.views

import android.content.Context
import android.widget.LinearLayout
import expo.modules.kotlin.AppContext

open class ExpoView(context: Context, val appContext: AppContext) : LinearLayout(context) {
    /** Set by ViewDefinition.createView from the view's Events(...); other names are refused. */
    internal var declaredEvents: Set<String> = emptySet()
}

/*
 * Builds the car app's start screen: a message template whose title and body come from string
 * resources, with one action that closes the car app.
 */
package expo.modules.mapboxnavigation

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template

class ReactNativeCarStartScreenImpl(carContext: CarContext) : Screen(carContext) {
  override fun onGetTemplate(): Template {
    val exitAction: Action = Action.Builder()
      .setTitle(carContext.getString(R.string.exit))
      .setOnClickListener {
        // Ends the whole car app, not just this screen, so the user leaves the car session.
        carContext.finishCarApp()
      }
      .build();

    val messageTemplate: MessageTemplate = MessageTemplate.Builder(
      carContext.getString(R.string.android_auto_message)
    )
      .setTitle(carContext.getString(R.string.android_auto_title))
      .addAction(exitAction)
      .build()

    return messageTemplate;
  }
}

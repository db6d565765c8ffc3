package expo.modules.mapboxnavigation

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import expo.modules.core.interfaces.ReactActivityLifecycleListener

/**
 * Sets up MapboxNavigationApp (if not already set up) and attaches it to the
 * react-native activity when that activity is created.
 */
class ReactNativeMapboxNavigationActivityLifecycleListener :
  ReactActivityLifecycleListener {
  override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    Log.d("ReactNativeCarSession", "ReactNativeMapboxNavigationActivityLifecycleListener onCreate");
    // Throws ClassCastException if the host activity is not an AppCompatActivity.
    val activityAppCompat = activity as AppCompatActivity;
    // Setup runs only once; later activity creations keep the existing options and only attach.
    if(!MapboxNavigationApp.isSetup()) {
      MapboxNavigationApp.setup {
        NavigationOptions
          .Builder(activityAppCompat.applicationContext)
          .build()
      }
    };
    MapboxNavigationApp.attach(activityAppCompat);
  }
}

/*
 * Inflates the navigation_view layout and keeps typed references to its maneuver view, map view
 * and three buttons. Each view is looked up by id once, in the constructor, so a field is null if
 * the layout lacks that id.
 */
package expo.modules.mapboxnavigation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.maps.MapView;
import com.mapbox.navigation.ui.components.maneuver.view.MapboxManeuverView;
import com.mapbox.navigation.ui.components.maps.camera.view.MapboxRecenterButton;
import com.mapbox.navigation.ui.components.maps.camera.view.MapboxRouteOverviewButton;
import com.mapbox.navigation.ui.components.voice.view.MapboxSoundButton;

import expo.modules.mapboxnavigation.R;

/**
 * The view binding of res/layout/navigation_view.xml (what Gradle's view binding generates).
 */
public final class NavigationViewBinding {
  public final MapboxManeuverView maneuverView;
  public final MapView mapView;
  public final MapboxRecenterButton recenter;
  public final MapboxRouteOverviewButton routeOverview;
  public final MapboxSoundButton soundButton;

  private NavigationViewBinding(View root) {
    maneuverView = root.findViewById(R.id.maneuverView);
    mapView = root.findViewById(R.id.mapView);
    recenter = root.findViewById(R.id.recenter);
    routeOverview = root.findViewById(R.id.routeOverview);
    soundButton = root.findViewById(R.id.soundButton);
  }

  public static NavigationViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the inflater can use the parent's layout
    // parameters without attaching; attaching, when asked, is done separately below and then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.navigation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NavigationViewBinding(root);
  }
}

/*
 * Sets the four coordinate fields of RNRouteOptions by reflection, then checks the origin and
 * destination points and the centre derived from them. It also checks that resource ids from both
 * generated R classes resolve.
 */
package expo.modules.mapboxnavigation;

import static org.junit.Assert.assertEquals;

import com.mapbox.geojson.Point;
import java.lang.reflect.Field;
import org.junit.Test;

public class RNRouteOptionsTest {
  @Test
  public void centerIsTheMidpointOfOriginAndDestination() throws Exception {
    RNRouteOptions route = new RNRouteOptions();
    String[] names = {"originLongitude", "originLatitude", "destinationLongitude", "destinationLatitude"};
    // Longitudes 10 and 20 and latitudes 40 and 50, so the midpoint centre is (15, 45).
    double[] values = {10, 40, 20, 50};
    for (int i = 0; i < names.length; i++) {
      Field field = RNRouteOptions.class.getDeclaredField(names[i]);
      field.setAccessible(true);
      field.setDouble(route, values[i]);
    }
    assertEquals(Point.fromLngLat(10, 40), route.originPoint());
    assertEquals(Point.fromLngLat(20, 50), route.destinationPoint());
    assertEquals(Point.fromLngLat(15, 45), route.getCenter());
    // Both generated R classes load with their resource ids.
    assertEquals(0x7f1100aa, R.string.exit);
    assertEquals(0x7f120025, app.jalrilio.R.string.app_name);
  }
}

/*
 * Exercises the geocoding value types through their builders: reverse options, single and batch
 * requests, and structured queries. Equality and hashCode are checked on separately built
 * instances, so they must be by value. Missing required properties surface as
 * IllegalStateException whose message names them.
 */
package com.mapbox.api.geocoding.v6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class V6GeocodingTest {
  /**
   * Longitude 10.0 and limit 1 are fixed, so reverse(40) and reverse(41) differ in latitude alone.
   */
  private static V6ReverseGeocodingRequestOptions reverse(double latitude) {
    return V6ReverseGeocodingRequestOptions.builder().longitude(10.0).latitude(latitude).limit(1).build();
  }

  @Test
  public void reverseOptionsHoldValuesAndCompareByValue() {
    // Fields print in declaration order, with each unset one shown as null.
    assertEquals("V6ReverseGeocodingRequestOptions{longitude=10.0, latitude=40.0, country=null, "
        + "language=null, limit=1, types=null, worldview=null}", reverse(40).toString());
    assertEquals(reverse(40), reverse(40));
    assertEquals(reverse(40).hashCode(), reverse(40).hashCode());
    assertNotEquals(reverse(40), reverse(41));
  }

  @Test
  public void reverseOptionsNeedBothCoordinates() {
    assertEquals("Missing required properties: latitude", assertThrows(IllegalStateException.class,
        () -> V6ReverseGeocodingRequestOptions.builder().longitude(1.0).build()).getMessage());
    // Rejected at the setter itself; build() is never reached.
    assertThrows(NullPointerException.class, () -> V6ReverseGeocodingRequestOptions.builder().latitude(null));
  }

  @Test
  public void geocodingBuildersListMissingPropertiesAndCompareByValue() {
    // Both request builders report the same three names in this order; permanent and clientAppName
    // are absent, so they are optional.
    String all = "Missing required properties: accessToken baseUrl requestOptions";
    assertEquals(all, assertThrows(IllegalStateException.class, () -> MapboxV6Geocoding.builder().build()).getMessage());
    assertEquals(all, assertThrows(IllegalStateException.class, () -> MapboxV6BatchGeocoding.builder().build()).getMessage());
    // Each builder is built twice below, giving two distinct objects that must still be equal.
    MapboxV6Geocoding.Builder one = MapboxV6Geocoding.builder().accessToken("t").baseUrl("u").requestOptions(reverse(40));
    MapboxV6BatchGeocoding.Builder batch =
        MapboxV6BatchGeocoding.builder().accessToken("t").baseUrl("u").requestOptions(List.of(reverse(40)));
    assertEquals(one.build(), one.build());
    assertEquals(one.build().hashCode(), one.build().hashCode());
    assertEquals(batch.build(), batch.build());
    assertEquals(batch.build().hashCode(), batch.build().hashCode());
  }

  @Test
  public void structuredQueryIsAllOptional() {
    assertEquals(V6StructuredInputQuery.builder().build(), V6StructuredInputQuery.builder().build());
    String text = V6StructuredInputQuery.builder().street("Main").country("mx").build().toString();
    // The text is passed as the failure message, so a mismatch prints the whole string.
    assertTrue(text, text.contains("street=Main") && text.contains("country=mx") && text.contains("place=null"));
  }
}

// Stand-in for Mapbox's bindgen RecordUtils (not served by any registry): readable field text.
package com.mapbox.bindgen;

public final class RecordUtils {
  private RecordUtils() {}

  /** Lists as [a, b], null as "null", anything else via String.valueOf. */
  public static String fieldToString(Object o) {
    return String.valueOf(o);
  }
}

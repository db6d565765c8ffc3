/*
 * Concrete final type of the reverse geocoding options; its constructor passes all seven values,
 * in declaration order, straight to its superclass.
 */
package com.mapbox.api.geocoding.v6;

import java.util.List;

final class AutoValue_V6ReverseGeocodingRequestOptions extends $AutoValue_V6ReverseGeocodingRequestOptions {
  AutoValue_V6ReverseGeocodingRequestOptions(Double longitude, Double latitude, String country,
      String language, Integer limit, List<String> types, String worldview) {
    super(longitude, latitude, country, language, limit, types, worldview);
  }
}

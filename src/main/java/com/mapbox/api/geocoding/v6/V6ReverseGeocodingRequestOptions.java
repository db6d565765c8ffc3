/*
 * Options for reverse geocoding one point. Longitude and latitude are required: build() without
 * latitude fails with "Missing required properties: latitude", and passing null to a setter throws
 * NullPointerException at once. The remaining fields stay null when unset, and instances compare
 * by value. Coordinate, country and types setters are package-private.
 */
package com.mapbox.api.geocoding.v6;

import java.util.List;

public abstract class V6ReverseGeocodingRequestOptions extends V6RequestOptions {
  abstract Double longitude();

  abstract Double latitude();

  abstract String country();

  abstract String language();

  abstract Integer limit();

  abstract List<String> types();

  abstract String worldview();

  public static Builder builder() {
    return new $AutoValue_V6ReverseGeocodingRequestOptions.Builder();
  }

  public abstract static class Builder {
    abstract Builder longitude(Double longitude);

    abstract Builder latitude(Double latitude);

    abstract Builder country(String country);

    public abstract Builder language(String language);

    public abstract Builder limit(Integer limit);

    abstract Builder types(List<String> types);

    public abstract Builder worldview(String worldview);

    public abstract V6ReverseGeocodingRequestOptions build();
  }
}

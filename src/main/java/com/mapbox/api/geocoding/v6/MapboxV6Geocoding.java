/*
 * Describes one single geocoding call: access token, base URL and one request options object, with
 * permanent and clientAppName optional. build() throws IllegalStateException listing any of
 * accessToken, baseUrl and requestOptions left unset, and built instances compare by value.
 */
package com.mapbox.api.geocoding.v6;

public abstract class MapboxV6Geocoding {
  protected abstract String accessToken();

  protected abstract Boolean permanent();

  protected abstract String clientAppName();

  protected abstract String baseUrl();

  abstract V6RequestOptions requestOptions();

  public static Builder builder() {
    return new AutoValue_MapboxV6Geocoding.Builder();
  }

  public abstract static class Builder {
    protected abstract Builder accessToken(String accessToken);

    public abstract Builder permanent(Boolean permanent);

    public abstract Builder clientAppName(String clientAppName);

    public abstract Builder baseUrl(String baseUrl);

    abstract Builder requestOptions(V6RequestOptions requestOptions);

    public abstract MapboxV6Geocoding build();
  }
}

/*
 * Carries everything needed for one batch geocoding call: a required access token, base URL and
 * list of per-query options, plus an optional permanent flag and client app name. The constructor
 * is private, so instances come only from the nested Builder. Its setters for required values
 * reject null at once, and its build() reports every absent required value in a single exception
 * before constructing. Because build() guarantees the three required fields, equals and hashCode
 * dereference them directly and null-guard only the two optional ones.
 */
package com.mapbox.api.geocoding.v6;

import java.util.List;

final class AutoValue_MapboxV6BatchGeocoding extends MapboxV6BatchGeocoding {

  private final String accessToken;

  private final Boolean permanent;

  private final String clientAppName;

  private final String baseUrl;

  /**
   * Any list of V6RequestOptions subtypes fits here. Equality uses List.equals, so the same
   * queries in a different order make two objects unequal.
   */
  private final List<? extends V6RequestOptions> requestOptions;

  /**
   * Does no null checks of its own; it relies on Builder.build() having confirmed accessToken,
   * baseUrl and requestOptions.
   */
  private AutoValue_MapboxV6BatchGeocoding(
      String accessToken,
      Boolean permanent,
      String clientAppName,
      String baseUrl,
      List<? extends V6RequestOptions> requestOptions) {
    this.accessToken = accessToken;
    this.permanent = permanent;
    this.clientAppName = clientAppName;
    this.baseUrl = baseUrl;
    this.requestOptions = requestOptions;
  }

  @Override
  protected String accessToken() {
    return accessToken;
  }

  @Override
  protected Boolean permanent() {
    return permanent;
  }

  @Override
  protected String clientAppName() {
    return clientAppName;
  }

  @Override
  protected String baseUrl() {
    return baseUrl;
  }

  @Override
  List<? extends V6RequestOptions> requestOptions() {
    return requestOptions;
  }

  @Override
  public String toString() {
    return "MapboxV6BatchGeocoding{"
        + "accessToken=" + accessToken + ", "
        + "permanent=" + permanent + ", "
        + "clientAppName=" + clientAppName + ", "
        + "baseUrl=" + baseUrl + ", "
        + "requestOptions=" + requestOptions
        + "}";
  }

  /**
   * Compares through the other object's accessors, so any MapboxV6BatchGeocoding with equal values
   * matches, not only this class.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MapboxV6BatchGeocoding) {
      MapboxV6BatchGeocoding that = (MapboxV6BatchGeocoding) o;
      // The three required fields are dereferenced unguarded because build() never lets them be
      // null; permanent and clientAppName match when both are null.
      return (this.accessToken.equals(that.accessToken()))
           && (this.permanent == null ? that.permanent() == null : this.permanent.equals(that.permanent()))
           && (this.clientAppName == null ? that.clientAppName() == null : this.clientAppName.equals(that.clientAppName()))
           && (this.baseUrl.equals(that.baseUrl()))
           && (this.requestOptions.equals(that.requestOptions()));
    }
    return false;
  }

  /**
   * A multiply-by-1000003-then-XOR fold over the five fields in declaration order; a null optional
   * field contributes 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= accessToken.hashCode();
    h$ *= 1000003;
    h$ ^= (permanent == null) ? 0 : permanent.hashCode();
    h$ *= 1000003;
    h$ ^= (clientAppName == null) ? 0 : clientAppName.hashCode();
    h$ *= 1000003;
    h$ ^= baseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= requestOptions.hashCode();
    return h$;
  }

  static final class Builder extends MapboxV6BatchGeocoding.Builder {
    private String accessToken;
    private Boolean permanent;
    private String clientAppName;
    private String baseUrl;
    private List<? extends V6RequestOptions> requestOptions;

    Builder() {
    }

    @Override
    protected MapboxV6BatchGeocoding.Builder accessToken(String accessToken) {
      if (accessToken == null) {
        throw new NullPointerException("Null accessToken");
      }
      this.accessToken = accessToken;
      return this;
    }

    @Override
    public MapboxV6BatchGeocoding.Builder permanent(Boolean permanent) {
      this.permanent = permanent;
      return this;
    }

    @Override
    public MapboxV6BatchGeocoding.Builder clientAppName(String clientAppName) {
      this.clientAppName = clientAppName;
      return this;
    }

    @Override
    public MapboxV6BatchGeocoding.Builder baseUrl(String baseUrl) {
      if (baseUrl == null) {
        throw new NullPointerException("Null baseUrl");
      }
      this.baseUrl = baseUrl;
      return this;
    }

    /**
     * Package-private, and like the other required setters it throws on null rather than waiting
     * for build().
     */
    @Override
    MapboxV6BatchGeocoding.Builder requestOptions(List<? extends V6RequestOptions> requestOptions) {
      if (requestOptions == null) {
        throw new NullPointerException("Null requestOptions");
      }
      this.requestOptions = requestOptions;
      return this;
    }

    /**
     * Only null is tested, so an empty requestOptions list passes. With only baseUrl set, the
     * message is "Missing required properties: accessToken requestOptions".
     */
    @Override
    public MapboxV6BatchGeocoding build() {
      String missing = "";
      if (this.accessToken == null) {
        missing += " accessToken";
      }
      if (this.baseUrl == null) {
        missing += " baseUrl";
      }
      if (this.requestOptions == null) {
        missing += " requestOptions";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MapboxV6BatchGeocoding(
          this.accessToken,
          this.permanent,
          this.clientAppName,
          this.baseUrl,
          this.requestOptions);
    }
  }

}

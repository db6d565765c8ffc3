/*
 * Carries the settings for a single geocoding call: a required access token, base URL and one
 * V6RequestOptions, plus an optional permanent flag and client app name. The private constructor
 * leaves all checks to the nested Builder. Its accessToken, baseUrl and requestOptions setters
 * throw NullPointerException on null, and build() lists each of those three still unset before
 * constructing. That guarantee lets equals and hashCode call methods on the required fields
 * without null guards.
 */
package com.mapbox.api.geocoding.v6;

final class AutoValue_MapboxV6Geocoding extends MapboxV6Geocoding {

  private final String accessToken;

  private final Boolean permanent;

  private final String clientAppName;

  private final String baseUrl;

  /**
   * Holds a single options object, where the batch variant holds a list. Its own equals and
   * hashCode decide how two requests compare.
   */
  private final V6RequestOptions requestOptions;

  /**
   * Assigns without checks, trusting build() to have rejected a missing required value.
   */
  private AutoValue_MapboxV6Geocoding(
      String accessToken,
      Boolean permanent,
      String clientAppName,
      String baseUrl,
      V6RequestOptions requestOptions) {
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
  V6RequestOptions requestOptions() {
    return requestOptions;
  }

  @Override
  public String toString() {
    return "MapboxV6Geocoding{"
        + "accessToken=" + accessToken + ", "
        + "permanent=" + permanent + ", "
        + "clientAppName=" + clientAppName + ", "
        + "baseUrl=" + baseUrl + ", "
        + "requestOptions=" + requestOptions
        + "}";
  }

  /**
   * Value equality against any MapboxV6Geocoding, read through its accessors; permanent and
   * clientAppName match when both are null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MapboxV6Geocoding) {
      MapboxV6Geocoding that = (MapboxV6Geocoding) o;
      return (this.accessToken.equals(that.accessToken()))
           && (this.permanent == null ? that.permanent() == null : this.permanent.equals(that.permanent()))
           && (this.clientAppName == null ? that.clientAppName() == null : this.clientAppName.equals(that.clientAppName()))
           && (this.baseUrl.equals(that.baseUrl()))
           && (this.requestOptions.equals(that.requestOptions()));
    }
    return false;
  }

  /**
   * Multiplies by 1000003 and XORs in each field's hash in declaration order, with null adding 0
   * and overflow wrapping.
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

  static final class Builder extends MapboxV6Geocoding.Builder {
    private String accessToken;
    private Boolean permanent;
    private String clientAppName;
    private String baseUrl;
    private V6RequestOptions requestOptions;

    Builder() {
    }

    @Override
    protected MapboxV6Geocoding.Builder accessToken(String accessToken) {
      if (accessToken == null) {
        throw new NullPointerException("Null accessToken");
      }
      this.accessToken = accessToken;
      return this;
    }

    /**
     * Optional setters take null, which resets the value to unset.
     */
    @Override
    public MapboxV6Geocoding.Builder permanent(Boolean permanent) {
      this.permanent = permanent;
      return this;
    }

    @Override
    public MapboxV6Geocoding.Builder clientAppName(String clientAppName) {
      this.clientAppName = clientAppName;
      return this;
    }

    @Override
    public MapboxV6Geocoding.Builder baseUrl(String baseUrl) {
      if (baseUrl == null) {
        throw new NullPointerException("Null baseUrl");
      }
      this.baseUrl = baseUrl;
      return this;
    }

    @Override
    MapboxV6Geocoding.Builder requestOptions(V6RequestOptions requestOptions) {
      if (requestOptions == null) {
        throw new NullPointerException("Null requestOptions");
      }
      this.requestOptions = requestOptions;
      return this;
    }

    /**
     * Setting nothing gives "Missing required properties: accessToken baseUrl requestOptions". The
     * names always appear in this fixed order, whatever order the setters were called in.
     */
    @Override
    public MapboxV6Geocoding build() {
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
      return new AutoValue_MapboxV6Geocoding(
          this.accessToken,
          this.permanent,
          this.clientAppName,
          this.baseUrl,
          this.requestOptions);
    }
  }

}

/*
 * Holds the options for a reverse geocoding request in final fields: a required longitude and
 * latitude, plus five optional filters (country, language, limit, types, worldview). The nested
 * Builder collects the values. Its build() checks that both coordinates are set, then passes all
 * seven to the AutoValue_V6ReverseGeocodingRequestOptions constructor. The constructor here
 * repeats the null check on the coordinates, so equals and hashCode can use them without guards
 * and only need to guard the five optional fields. Equality is by value against any
 * V6ReverseGeocodingRequestOptions, read through that object's accessors.
 */
package com.mapbox.api.geocoding.v6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $AutoValue_V6ReverseGeocodingRequestOptions extends V6ReverseGeocodingRequestOptions {

  private final Double longitude;

  private final Double latitude;

  private final String country;

  private final String language;

  private final Integer limit;

  private final List<String> types;

  private final String worldview;

  /**
   * Only the coordinates are required: a null for either throws NullPointerException naming it, so
   * an instance never holds a null coordinate. The other five may be null, which means the option
   * is unset.
   */
  $AutoValue_V6ReverseGeocodingRequestOptions(
      Double longitude,
      Double latitude,
      String country,
      String language,
      Integer limit,
      List<String> types,
      String worldview) {
    if (longitude == null) {
      throw new NullPointerException("Null longitude");
    }
    this.longitude = longitude;
    if (latitude == null) {
      throw new NullPointerException("Null latitude");
    }
    this.latitude = latitude;
    this.country = country;
    this.language = language;
    this.limit = limit;
    this.types = types;
    this.worldview = worldview;
  }

  /**
   * Each accessor is annotated with the key its property is serialized under, and every key here
   * matches the property name.
   */
  @Override
  @SerializedName("longitude")
   Double longitude() {
    return longitude;
  }

  @Override
  @SerializedName("latitude")
   Double latitude() {
    return latitude;
  }

  @Override
  @SerializedName("country")
  String country() {
    return country;
  }

  @Override
  @SerializedName("language")
  String language() {
    return language;
  }

  @Override
  @SerializedName("limit")
  Integer limit() {
    return limit;
  }

  @Override
  @SerializedName("types")
   List<String> types() {
    return types;
  }

  @Override
  @SerializedName("worldview")
    String worldview() {
    return worldview;
  }

  /**
   * Prints all seven values in field order, with unset options shown as "null".
   */
  @Override
  public String toString() {
    return "V6ReverseGeocodingRequestOptions{"
        + "longitude=" + longitude + ", "
        + "latitude=" + latitude + ", "
        + "country=" + country + ", "
        + "language=" + language + ", "
        + "limit=" + limit + ", "
        + "types=" + types + ", "
        + "worldview=" + worldview
        + "}";
  }

  /**
   * Compares through the other object's accessors, so any V6ReverseGeocodingRequestOptions with
   * equal values matches. Coordinates use Double.equals, under which 0.0 and -0.0 differ and NaN
   * equals NaN.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof V6ReverseGeocodingRequestOptions) {
      V6ReverseGeocodingRequestOptions that = (V6ReverseGeocodingRequestOptions) o;
      return (this.longitude.equals(that.longitude()))
           && (this.latitude.equals(that.latitude()))
           && (this.country == null ? that.country() == null : this.country.equals(that.country()))
           && (this.language == null ? that.language() == null : this.language.equals(that.language()))
           && (this.limit == null ? that.limit() == null : this.limit.equals(that.limit()))
           && (this.types == null ? that.types() == null : this.types.equals(that.types()))
           && (this.worldview == null ? that.worldview() == null : this.worldview.equals(that.worldview()));
    }
    return false;
  }

  /**
   * Folds the fields in declaration order: multiply by 1000003, then XOR in the field's hash,
   * where a null option adds 0 and int overflow wraps. With only the coordinates set, the hash
   * after them is (1000003 XOR longitude's hash) times 1000003, XOR latitude's hash. The five null
   * options then only multiply that result by 1000003 five more times. Uses the same seven fields
   * as equals, so equal instances hash alike.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= longitude.hashCode();
    h$ *= 1000003;
    h$ ^= latitude.hashCode();
    h$ *= 1000003;
    h$ ^= (country == null) ? 0 : country.hashCode();
    h$ *= 1000003;
    h$ ^= (language == null) ? 0 : language.hashCode();
    h$ *= 1000003;
    h$ ^= (limit == null) ? 0 : limit.hashCode();
    h$ *= 1000003;
    h$ ^= (types == null) ? 0 : types.hashCode();
    h$ *= 1000003;
    h$ ^= (worldview == null) ? 0 : worldview.hashCode();
    return h$;
  }

  /**
   * Mutable collector: every field starts null, and each setter returns this so calls can be
   * chained.
   */
  static class Builder extends V6ReverseGeocodingRequestOptions.Builder {
    private Double longitude;
    private Double latitude;
    private String country;
    private String language;
    private Integer limit;
    private List<String> types;
    private String worldview;

    Builder() {
    }

    /**
     * Rejects null at once. A coordinate whose setter was never called is still caught later, by
     * build().
     */
    @Override
    V6ReverseGeocodingRequestOptions.Builder longitude(Double longitude) {
      if (longitude == null) {
        throw new NullPointerException("Null longitude");
      }
      this.longitude = longitude;
      return this;
    }

    @Override
    V6ReverseGeocodingRequestOptions.Builder latitude(Double latitude) {
      if (latitude == null) {
        throw new NullPointerException("Null latitude");
      }
      this.latitude = latitude;
      return this;
    }

    /**
     * Optional setters accept null, which clears a value set earlier.
     */
    @Override
    V6ReverseGeocodingRequestOptions.Builder country(String country) {
      this.country = country;
      return this;
    }

    @Override
    public V6ReverseGeocodingRequestOptions.Builder language(String language) {
      this.language = language;
      return this;
    }

    @Override
    public V6ReverseGeocodingRequestOptions.Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    V6ReverseGeocodingRequestOptions.Builder types(List<String> types) {
      this.types = types;
      return this;
    }

    @Override
    public V6ReverseGeocodingRequestOptions.Builder worldview(String worldview) {
      this.worldview = worldview;
      return this;
    }

    /**
     * Gathers every missing required name before throwing, so calling build() with neither
     * coordinate set fails with "Missing required properties: longitude latitude". The Builder's
     * fields are not reset, so a second build() makes a new instance with the same values.
     */
    @Override
    public V6ReverseGeocodingRequestOptions build() {
      String missing = "";
      if (this.longitude == null) {
        missing += " longitude";
      }
      if (this.latitude == null) {
        missing += " latitude";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_V6ReverseGeocodingRequestOptions(
          this.longitude,
          this.latitude,
          this.country,
          this.language,
          this.limit,
          this.types,
          this.worldview);
    }
  }

}

/*
 * Address parts of a structured geocoding query, every one optional: a builder with nothing set
 * still builds, and two such empty queries are equal. toString lists each part, unset ones as
 * null, so "street=Main" and "place=null" both appear when only street and country are set.
 */
package com.mapbox.api.geocoding.v6;

public abstract class V6StructuredInputQuery {
  abstract String addressLine1();

  abstract String addressNumber();

  abstract String street();

  abstract String block();

  abstract String place();

  abstract String region();

  abstract String postcode();

  abstract String locality();

  abstract String neighborhood();

  abstract String country();

  public static Builder builder() {
    return new AutoValue_V6StructuredInputQuery.Builder();
  }

  public abstract static class Builder {
    public abstract Builder addressLine1(String addressLine1);

    public abstract Builder addressNumber(String addressNumber);

    public abstract Builder street(String street);

    public abstract Builder block(String block);

    public abstract Builder place(String place);

    public abstract Builder region(String region);

    public abstract Builder postcode(String postcode);

    public abstract Builder locality(String locality);

    public abstract Builder neighborhood(String neighborhood);

    public abstract Builder country(String country);

    abstract V6StructuredInputQuery autoBuild();

    /**
     * Only delegates to the package-private autoBuild, which is what performs the building;
     * callers outside the package reach it through this method.
     */
    public V6StructuredInputQuery build() {
      return autoBuild();
    }
  }
}

package com.mapbox.api.geocoding.v6;

/** Common parent of the v6 geocoding request options. */
public abstract class V6RequestOptions {
}

/*
 * Attribute groups a RetrieveOptions request can name, printed by constant name.
 */
package com.mapbox.search.internal.bindgen;

public enum AttributeSet {
  BASIC,
  PHOTOS,
  VENUE,
  VISIT
}

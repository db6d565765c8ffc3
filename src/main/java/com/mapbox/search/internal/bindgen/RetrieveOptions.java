/*
 * Holds the list of attribute sets for a retrieve request, and derives equality, hashing and the
 * string form from that one list. Loading the class first runs the search core initializer.
 */
package com.mapbox.search.internal.bindgen;

import androidx.annotation.NonNull;

import com.mapbox.bindgen.RecordUtils;
import com.mapbox.common.BaseMapboxInitializer;
import com.mapbox.search.core.MapboxSearchCoreInitializerImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class RetrieveOptions implements Serializable {
  private final List<AttributeSet> attributeSets;

  static {
    // Runs once, when the class is first loaded, so the initializer has run before any instance is
    // built.
    BaseMapboxInitializer.init(MapboxSearchCoreInitializerImpl.class);
  }

  /**
   * Constructor for RetrieveOptions.
   *
   * @param attributeSets must not be null.
   */
  @SuppressWarnings("ConstantConditions")
  public RetrieveOptions(@NonNull List<AttributeSet> attributeSets) {
    
    // The list is stored as given, not copied, so later changes by the caller show through the
    // getter, equals and hashCode.
    this.attributeSets = attributeSets;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Requires the exact same runtime class, so an instance of a subclass is never equal to one of
    // this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RetrieveOptions retrieveOptions = (RetrieveOptions) o;
    if (!Objects.equals(this.attributeSets, retrieveOptions.attributeSets)) {
      return false;
    }
    
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes only the list, which keeps hashCode consistent with equals.
    return Objects.hash(attributeSets
    );
  }

  @NonNull
  @Override
  public String toString() {
    String string = "[";
    // Produces text of the form "[attributeSets: …]", with the list formatted by RecordUtils.
    string += "attributeSets: " + RecordUtils.fieldToString(this.attributeSets);
    string += "]";
    return string;
  }

  /**
   * @return value of the property
   */
  @NonNull
  public List<AttributeSet> getAttributeSets() {
    return this.attributeSets;
  }
}

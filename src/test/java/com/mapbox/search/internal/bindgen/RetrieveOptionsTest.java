/*
 * Checks that RetrieveOptions equals and hashes by the contents of its attribute set list and
 * prints as "[attributeSets: [...]]".
 */
package com.mapbox.search.internal.bindgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;
import org.junit.Test;

public class RetrieveOptionsTest {
  @Test
  public void comparesAndPrintsAttributeSets() {
    RetrieveOptions basic = new RetrieveOptions(List.of(AttributeSet.BASIC));
    assertEquals(basic, new RetrieveOptions(List.of(AttributeSet.BASIC)));
    assertEquals(basic.hashCode(), new RetrieveOptions(List.of(AttributeSet.BASIC)).hashCode());
    // Same list length, different constant: the lists' contents decide equality.
    assertNotEquals(basic, new RetrieveOptions(List.of(AttributeSet.PHOTOS)));
    assertEquals("[attributeSets: [BASIC]]", basic.toString());
  }
}

/*
 * Checks that ALL_FONT_NAMES equals the union of every family set in FILE_NAMES_TO_FONT_FAMILIES,
 * so neither holds a name the other lacks.
 */
package com.bravemex.core;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class LROAssetManagerTest {
  @Test
  public void allFontNamesIsTheUnionOfFileFamilies() {
    Set<String> union = new HashSet<>();
    LROAssetManager.FILE_NAMES_TO_FONT_FAMILIES.values().forEach(union::addAll);
    assertEquals(union, LROAssetManager.ALL_FONT_NAMES);
  }
}

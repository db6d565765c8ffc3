/*
 * Holds constant tables that describe font assets: a base address, a list of hashed .ttf file
 * names, and maps from resource ids and file names to the font family names each file supplies,
 * plus the set of all those family names. Every collection is built with the Map.of and Set.of
 * factories, so each is unmodifiable, and a duplicate key or element fails when the class
 * initializes.
 */
package com.bravemex.core;

import java.util.Map;
import java.util.Set;

public class LROAssetManager {
  /**
   * Ends with a slash, so a bare file name can be appended directly to form a full address.
   */
  static final String CACHED_ASSETS_BASE_HREF =
      "https://app.bravemex.com/files/bravemex-files-prod/";

  static final String[] CONTENT_HASHES = {
    "7d2b28a5a40a90ed6bd230d59e76a7de92f85ff1.ttf",
    "181a703500b1acc2bb2413c53fe81d6b1c30bcf8.ttf",
    "c1488ca7a5785258099294a54909d17be9966cec.ttf",
    "fa5b2b9010999431e60bee0a037a69d737b68f77.ttf",
    "4c4e07def6acf8bef4143855a023401ef07d2768.ttf",
    "a3d5796652e6ded85a926596103acb7bc74c099d.ttf",
    "c267cb1abd4e1b762acdbb1907b9fc1a24834d96.ttf",
    "834d3538da18329974b86b2d3c5bbd8cfcd788b0.ttf",
    "14b383a3e568055e8e67291cbe182105653e12d6.ttf",
    "10143071eff812d5272c3719cc3e4c0c081290e3.ttf"
  };

  /**
   * Built with no entries, so it is empty and any get returns null.
   */
  static final Map<Integer, Set<String>> RESOURCE_TO_FONT_FAMILIES = Map.ofEntries();

  /**
   * Family names overlap between files; for example, both FontAwesome6_Regular and
   * FontAwesome6_Solid list "Font Awesome 6 Free". A family name therefore does not identify a
   * single file.
   */
  static final Map<String, Set<String>> FILE_NAMES_TO_FONT_FAMILIES =
      Map.ofEntries(
          Map.entry("FontAwesome", Set.of("FontAwesome")),
          Map.entry(
              "FontAwesome6_Regular",
              Set.of("Font Awesome 6 Free Regular", "Font Awesome 6 Free")),
          Map.entry(
              "FontAwesome6_Brands",
              Set.of("Font Awesome 6 Brands Regular", "Font Awesome 6 Brands")),
          Map.entry(
              "FontAwesome6_Solid",
              Set.of("Font Awesome 6 Free Solid", "Font Awesome 6 Free")),
          Map.entry(
              "FontAwesome5_Brands",
              Set.of("Font Awesome 5 Brands", "Font Awesome 5 Brands Regular")),
          Map.entry("Roboto_700Bold", Set.of("Roboto")),
          Map.entry("Roboto_500Medium", Set.of("Roboto Medium", "Roboto")),
          Map.entry("Roboto_400Regular", Set.of("Roboto")),
          Map.entry(
              "FontAwesome5_Solid",
              Set.of("Font Awesome 5 Free", "Font Awesome 5 Free Solid")),
          Map.entry(
              "FontAwesome5_Regular",
              Set.of("Font Awesome 5 Free", "Font Awesome 5 Free Regular")));

  /**
   * Equals the union of all value sets above, 13 names, but is written out by hand. A family added
   * to the map must be added here too, and a repeated name makes Set.of throw.
   */
  static final Set<String> ALL_FONT_NAMES =
      Set.of(
          "FontAwesome",
          "Font Awesome 6 Free Regular",
          "Font Awesome 6 Free",
          "Font Awesome 6 Brands Regular",
          "Font Awesome 6 Brands",
          "Font Awesome 6 Free Solid",
          "Font Awesome 5 Brands",
          "Font Awesome 5 Brands Regular",
          "Roboto",
          "Roboto Medium",
          "Font Awesome 5 Free",
          "Font Awesome 5 Free Solid",
          "Font Awesome 5 Free Regular");
}

// Stand-in for Mapbox search core's initializer (not served by any registry): nothing to set up.
package com.mapbox.search.core;

public class MapboxSearchCoreInitializerImpl {
  public MapboxSearchCoreInitializerImpl() {}
}

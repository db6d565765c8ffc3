// Stand-in for Mapbox common's BaseMapboxInitializer (not served by any registry): runs each initializer once.
package com.mapbox.common;

import java.util.HashSet;
import java.util.Set;

public class BaseMapboxInitializer {
  private static final Set<Class<?>> DONE = new HashSet<>();

  /** Creates the given initializer class once via its no-arg constructor. */
  public static synchronized void init(Class<?> initializerClass) {
    if (!DONE.add(initializerClass)) {
      return;
    }
    try {
      initializerClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      DONE.remove(initializerClass);
      throw new IllegalStateException(e);
    }
  }
}

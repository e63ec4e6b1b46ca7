/*
 * Stores JavaFX properties by name in insertion order for lookup through QueryProperty.
 */
package com.melsanex.common.ui.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

public class QueryPropertySupport implements QueryProperty {
  /**
   * Putting an existing name replaces that entry but keeps its original position.
   */
  public final void putProperty(String name, Property prop) {
    properties.put(name, prop);
  }

  /**
   * Returns null when the name is unknown.
   */
  @Override
  public final Property getProperty(String name) {
    return (Property)properties.get(name);
  }

  /**
   * Returns a new list in insertion order, so changing the list does not change the map.
   */
  public final List getProperties() {
    return new ArrayList(properties.values());
  }

  private Map properties = new LinkedHashMap();
}

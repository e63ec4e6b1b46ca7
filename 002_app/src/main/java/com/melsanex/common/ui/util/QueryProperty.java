package com.melsanex.common.ui.util;

import javafx.beans.property.Property;

/**
 * Something whose JavaFX properties can be looked up by name, so that a synthetic property can
 * follow the property of that name on whichever object it currently points at.
 */
public interface QueryProperty {
  /** The property of the given name, or null when there is none. */
  Property getProperty(String name);
}

/*
 * A toggle property that follows the BooleanProperty named `name` of whatever QueryProperty object
 * `source` currently holds. Each time source changes, it unbinds from the old object's property
 * and binds to the new one's. The binding is one-way when that property is itself bound and
 * two-way otherwise. Nothing is bound at construction; the first binding happens on the first
 * change of source.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.CommonUtils;

import actions.ToggleActionProperty;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/** A BooleanProperty that represents a BooleanProperty of another object. */
public class SyntheticBooleanProperty extends ToggleActionProperty {
  /**
   * source must be non-null, because the listener is added to it right away.
   */
  public SyntheticBooleanProperty(ObjectProperty source, String name) {
    this.source = source;
    this.name = name;
    source.addListener(listener);
  }

  /**
   * Stops following source. If source currently holds an object with the named property, it also
   * drops any binding to that property.
   */
  @Override
  public final void refresh() {
    if (source == null)
      return;
    source.removeListener(listener);
    QueryProperty queryProperty = (QueryProperty)source.get();
    if (queryProperty == null)
      return;
    BooleanProperty srcProp = (BooleanProperty)queryProperty.getProperty(name);
    if (srcProp == null)
      return;
    unbind();
    unbindBidirectional(srcProp);
  }

  private ObjectProperty source;
  private String name;

  /**
   * Casts both values, so source must only ever hold QueryProperty objects.
   */
  private ChangeListener listener = (observable, oldValue, newValue) -> handleChange(observable, (QueryProperty)oldValue, (QueryProperty)newValue);

  private void handleChange(final ObservableValue observable, final QueryProperty oldValue, final QueryProperty newValue) {
    if (oldValue != null) {
      BooleanProperty srcProp = (BooleanProperty)oldValue.getProperty(name);
      if (srcProp != null) {
        unbind();
        unbindBidirectional(srcProp);
      }
    }
    BooleanProperty srcProp;
    // A missing property name on the new object leaves this property unbound.
    if (newValue != null && (srcProp = (BooleanProperty)newValue.getProperty(name)) != null) {
      // A failed bind is logged with the property name and its stack trace, and the change is
      // otherwise ignored.
      try {
        if (srcProp.isBound())
          bind(srcProp);
        else
          bindBidirectional(srcProp);
      } catch (Exception e) {
        CommonUtils.logger.warning("Unable to bind to property: " + name);
        e.printStackTrace();
      }
    }
  }

}

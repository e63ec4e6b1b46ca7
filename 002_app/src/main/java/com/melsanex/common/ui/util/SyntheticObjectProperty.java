/*
 * An object property that follows the ObjectProperty named `name` of whatever QueryProperty object
 * `source` holds. On each change of source, it rebinds from the old object's property to the new
 * one's. The binding is one-way when that property is bound and two-way otherwise. Nothing is
 * bound until source first changes.
 */
package com.melsanex.common.ui.util;

import app.layout.Refreshable;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/** An ObjectProperty that represents an ObjectProperty of another object. */
public class SyntheticObjectProperty<T> extends ObjectPropertyBase<T> implements Refreshable {
  public SyntheticObjectProperty(ObjectProperty source, String name) {
    this.source = source;
    this.name = name;
    source.addListener(listener);
  }

  /**
   * It has no bean and no name; both accessors return null.
   */
  @Override
  public Object getBean() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  /**
   * Removes the listener on source, then unbinds from the current object's named property if there
   * is one.
   */
  @Override
  public final void refresh() {
    if (source == null)
      return;
    source.removeListener(listener);
    QueryProperty queryProperty = (QueryProperty)source.get();
    if (queryProperty == null)
      return;
    ObjectProperty srcProp = (ObjectProperty)queryProperty.getProperty(name);
    if (srcProp == null)
      return;
    unbind();
    unbindBidirectional(srcProp);
  }

  private ObjectProperty source;
  private String name;

  private ChangeListener listener = (observable, oldValue, newValue) -> handleChange(observable, (QueryProperty)oldValue, (QueryProperty)newValue);

  /**
   * Unlike the boolean variant, exceptions from binding are not caught and propagate to the code
   * that changed source.
   */
  private void handleChange(final ObservableValue observable, final QueryProperty oldValue, final QueryProperty newValue) {
    if (oldValue != null) {
      ObjectProperty srcProp = (ObjectProperty)oldValue.getProperty(name);
      if (srcProp != null) {
        unbind();
        unbindBidirectional(srcProp);
      }
    }
    ObjectProperty srcProp;
    if (newValue != null && (srcProp = (ObjectProperty)newValue.getProperty(name)) != null) {
      if (srcProp.isBound())
        bind(srcProp);
      else
        bindBidirectional(srcProp);
    }
  }

}

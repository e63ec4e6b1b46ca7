package com.melsanex.common.ui.util;

import java.util.Collections;
import java.util.List;

import crypto.WeakRefList;

/**
  Support for Listeners held as weak references
 */
public class WeakListenerSupport
{
  /**
   * Stays null until the first listener is added.
   */
  private WeakRefList listeners;

  /** Adds a listener only if it is not currently in the list. */
  public final void addListener(Object listener)
  {
    synchronized(this) {
      // A listener already present is ignored, so each one is held once.
      if (listeners != null && listeners.contains(listener)) return;
      if (listeners == null) listeners = new WeakRefList();
      listeners.add(listener);
    }
  }

  /** Removes the listener from the list. */
  public final void removeListener(Object listener) {
    synchronized(this) {
      if (listeners == null || !listeners.contains(listener)) {
        return;
      }
      listeners.remove(listener);
    }
  }

  /** Returns the current listeners or an empty list if there are none */
  public final List getListeners() {
    // Returns an empty list when no listener was ever added.
    if (listeners == null) return Collections.emptyList();
    return listeners.toList();
  }
}

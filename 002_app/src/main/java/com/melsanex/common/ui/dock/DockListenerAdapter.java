/*
 * Do-nothing DockListener, so a subclass overrides only the callbacks it needs.
 */
package com.melsanex.common.ui.dock;

/**
 * Empty implementation of the DockListener interface.
 */
public class DockListenerAdapter implements DockListener 
{ 
  /**
   * onStart, onEnd and onAdd are final; subclasses can override only the move, remove and index
   * callbacks.
   */
  @Override public final void onStart() {}
  @Override public final void onEnd() {}
  @Override public final void onAdd(DockItem2 item) {}
  @Override public void onMove(DockItem2 item, DockItem2 newParent) {}
  @Override public void onRemove(DockItem2 item) {}
  @Override public void onIndexChange(DockItem2 item, int index) {} 
}

package com.melsanex.common.ui.dock;

/**
 * Empty implementation of the DockListener interface.
 */
public class DockListenerAdapter implements DockListener 
{ 
  /**
   * onStart, onEnd and onAdd are final here, so subclasses can override only the move, remove and
   * index callbacks.
   */
  @Override public final void onStart() {}
  @Override public final void onEnd() {}
  @Override public final void onAdd(Dockable item) {}
  @Override public void onMove(Dockable item, Dockable newParent) {}
  @Override public void onRemove(Dockable item) {}
  @Override public void onIndexChange(Dockable item, int index) {} 
}

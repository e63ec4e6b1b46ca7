package com.melsanex.common.ui.dock;

/**
 * DockListener interface.
 */
public interface DockListener 
{
  /** Notification that a dock operation is about to start. */
  void onStart();

  /** Notification that a dock operation has finished. */
  void onEnd();

  /**
   * Notification that a dockable was added.
   * @param dockable The dockable that was added.
   */
  void onAdd(Dockable dockable);

  /**
   * Notification that a dockable was moved.
   * @param dockable The dockable that was moved.
   * @param newParent The new parent of the dockable.
   */
  void onMove(Dockable dockable, Dockable newParent);

  /**
   * Notification that a dockable was removed.
   * @param dockable The dockable that was removed.
   */
  void onRemove(Dockable dockable);

  /**
   * Notification that the index of a dockable has changed.
   * @param dockable The dockable that was moved.
   * @param index The new index.
   */
  void onIndexChange(Dockable dockable, int index);
}

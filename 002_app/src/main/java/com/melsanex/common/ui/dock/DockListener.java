package com.melsanex.common.ui.dock;

/**
 * DockListener interface.
 */
public interface DockListener 
{
  /** Notification that a page was closed. */
  void onStart();

  /** Notification that another page was brought to the front. */
  void onEnd();

  /**
   * Notification that a dockable was added.
   * @param dockable The dockable that was added.
   */
  void onAdd(DockItem2 dockable);

  /**
   * Notification that the active dockable changed.
   * @param dockable The dockable that was active before.
   * @param newParent The dockable that is active now.
   */
  void onMove(DockItem2 dockable, DockItem2 newParent);

  /**
   * Notification that a dockable was removed.
   * @param dockable The dockable that was removed.
   */
  void onRemove(DockItem2 dockable);

  /**
   * Notification that the index of a dockable has changed.
   * @param dockable The dockable that was moved.
   * @param index The new index.
   */
  void onIndexChange(DockItem2 dockable, int index);
}

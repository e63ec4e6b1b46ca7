package com.melsanex.common.ui.dock;

/** A listener that gets notified when a page is closed */
public interface PageClosedListener
{
  /**
   * Called with the page that was closed.
   */
  void closed(DockItem page);
}

package com.melsanex.common.ui.dock;

import java.awt.Graphics;

import multisplit.Divider;

/**
 * Renderer classes use to customize the look of custom paint areas such as the Divider in a DockStation
 */
public abstract class DockRenderer
{
  /**
   * Null until setOwner runs; paint implementations that use owner depend on it being set.
   */
  protected MultiSplitPane owner;

  /**
   * Package-private, so only classes in this package assign the owner.
   */
  final void setOwner(MultiSplitPane owner)
  {
    this.owner = owner;
  }

  /**
   * Override this method to paint the custom look of the divider.
   * @param graphics graphics object to use for drawing
   * @param divider the divider to be drawn
   */
  public abstract void paint(Graphics graphics, Divider divider);
}

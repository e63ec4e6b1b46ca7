package com.melsanex.platform.ui.scanner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells the bar size panel's listener that the extended data choice changed.
 */
final class CloseListener implements ChangeListener {
  private BarSizePanel owner;

  CloseListener(BarSizePanel owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    if (owner.updateListener != null) owner.updateListener.updated();
  }
}

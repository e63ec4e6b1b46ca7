/*
 * Forwards every change of a DoubleRangePanel spinner to saveValues, so the stored range tracks
 * the spinners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerChangeListener implements ChangeListener
{
  private DoubleRangePanel panel;

  SpinnerChangeListener(DoubleRangePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent e)
  {
    panel.saveValues();
  }
}

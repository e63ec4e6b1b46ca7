/*
 * Saves a RangeEditorPanel's spinner values into its stored range whenever any of its spinners
 * changes.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RangeChangeListener implements ChangeListener
{
  RangeChangeListener(RangeEditorPanel panel)
  {
    owner = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent changeevent)
  {
    owner.saveValues();
  }

  private RangeEditorPanel owner;
}

/*
 * Stores the spinner value in the analysis on each change and notifies the panel's listener if it
 * has one.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InitialAccountValueListener implements ChangeListener
{
  private AccountSettingsPanel panel;

  InitialAccountValueListener(AccountSettingsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent e)
  {
    // The spinner model holds integers, which toFloat turns into the float the analysis stores.
    panel.analysis.setInitialAccountValue(CommonUtils.toFloat(panel.initialValueSpinner.getValue()));
    if (panel.listener != null)
      panel.listener.updated();
  }
}

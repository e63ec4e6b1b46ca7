/*
 * Stores the slippage spinner value in the analysis on each change and notifies the panel's
 * listener if it has one.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SlippageListener implements ChangeListener
{
  private AccountSettingsPanel panel;

  SlippageListener(AccountSettingsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent e)
  {
    // toInt converts the spinner's value into the int the setter expects.
    panel.analysis.setSlippage(CommonUtils.toInt(panel.slippageSpinner.getValue()));
    if (panel.listener != null)
      panel.listener.updated();
  }
}

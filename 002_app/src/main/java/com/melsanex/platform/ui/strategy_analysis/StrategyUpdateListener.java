/*
 * Update listener shared by the BackTestSettingsDialog panels: on each update it enables the run
 * button only while the instrument list is non-empty, and does nothing before the button exists.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.UpdateListener;

import java.util.Collection;

final class StrategyUpdateListener implements UpdateListener
{
  private BackTestSettingsDialog dialog;

  StrategyUpdateListener(BackTestSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void updated()
  {
    if (dialog.okButton != null) dialog.okButton.setEnabled(!CommonUtils.isEmpty((Collection)dialog.instrumentsPanel.getItems()));
  }
}

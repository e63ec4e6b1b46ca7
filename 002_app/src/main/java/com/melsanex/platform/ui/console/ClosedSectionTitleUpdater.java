/*
 * Keeps the closed-positions tab title in the form "label (row count)", recomputing it on both the
 * start and stop callbacks it gets as a listener of the closed model.
 */
package com.melsanex.platform.ui.console;

import app.columns.Refreshable;

import com.melsanex.platform.common.Messages;

final class ClosedSectionTitleUpdater implements Refreshable
{
  private OrderConsolePanel panel;

  ClosedSectionTitleUpdater(OrderConsolePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void stop()
  {
    refreshTitle();
  }

  @Override
  public final void start()
  {
    refreshTitle();
  }

  private void refreshTitle()
  {
    // After dispose the panel's models and dock are null, so nothing is touched.
    if (panel.disposed) return;
    panel.closedSection.setTitle(Messages.getString("LBL_CLOSED_POSITIONS") + " (" + panel.closedModel.getRowCount() + ")");
    panel.dockPane.refreshTabs();
  }
}

/*
 * Refreshes the owning report panel when the report-type combo changes; deselect events (state 2)
 * are ignored, so each change redraws once.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ReportTypeListener implements ItemListener
{
  private ReportPanel2 owner;

  ReportTypeListener(ReportPanel2 owner)
  {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == 2)
      return;
    owner.refresh();
  }
}

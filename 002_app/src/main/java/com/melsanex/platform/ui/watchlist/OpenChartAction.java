/*
 * Action bound to Enter in the table. It opens each selected ticker through the panel, in the
 * docked console or in a chart window.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenChartAction extends AbstractAction
{
  private WatchListTablePanel owner;

  OpenChartAction(WatchListTablePanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ev0)
  {
    owner.openSelected();
  }
}

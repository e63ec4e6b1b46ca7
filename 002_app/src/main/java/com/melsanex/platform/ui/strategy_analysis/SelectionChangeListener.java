/*
 * On each selection change in the WatchlistPanel list, updates the panel's button states and fires
 * its update notification.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener
{
  SelectionChangeListener(WatchlistPanel panel)
  {
    owner = panel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent lse)
  {
    owner.updateButtonStates();
    owner.fireUpdated();
  }

  private WatchlistPanel owner;
}

/*
 * Rebuilds the alert panel's action map once a selection change settles. It ignores intermediate
 * adjusting events and skips the rebuild after dispose has nulled the map.
 */
package com.melsanex.platform.ui.console;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AlertSelectionListener implements ListSelectionListener
{
  private AlertPanel owner;

  AlertSelectionListener(AlertPanel alertPanel)
  {
    owner = alertPanel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    if (e.getValueIsAdjusting()) return;
    if (owner.actions != null) owner.actions.rebuild();
  }
}

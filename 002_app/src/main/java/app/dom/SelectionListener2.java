/*
 * Refreshes the panel's buttons on each selection change, so Remove follows whether anything is
 * selected.
 */
package app.dom;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener2 implements ListSelectionListener
{
  private OrderPresetPanel panel;
  
  SelectionListener2(OrderPresetPanel panel)
  {
    this.panel = panel;
  }

  public final void valueChanged(ListSelectionEvent e)
  {
    panel.updateButtonStates();
  }
}

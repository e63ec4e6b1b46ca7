/*
 * Handles a click on the panel's enable check box. It re-evaluates whether the edit button may be
 * used, then sends a ChangeEvent from the panel to each registered listener.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates a {@link FontPanel} when its enable check box changes.
 *
 */
final class FontPanelEnableListener implements ActionListener
{
  private FontPanel panel;
  
  FontPanelEnableListener(FontPanel fontPanel)
  {
    panel = fontPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    panel.updateEditEnabled();
    for (Iterator i = panel.changeListeners.iterator(); i.hasNext();)
      ((ChangeListener)i.next()).stateChanged(new ChangeEvent(panel));
  }
}

/*
 * Handles the panel's edit button. It opens a modal chooser seeded with the panel's font and
 * color, and on a confirmed, changed choice stores it in the panel, refreshes the label and
 * notifies every change listener.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Opens the font chooser for a {@link FontPanel} and applies the selection.
 *
 */
final class FontPanelEditListener implements ActionListener
{
  private FontPanel panel;
  
  FontPanelEditListener(FontPanel fontPanel)
  {
    panel = fontPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    FontChooserDialog dialog = new FontChooserDialog(
        panel.getTopLevelAncestor(), panel.font, panel.color);
    dialog.setModal(true);
    // The dialog is modal, so this call blocks until it closes.
    dialog.setVisible(true);
    // A cancelled or unchanged choice returns before any event is sent.
    if (dialog.isCancelled())
      return;
    if (CommonUtils.isEqual(panel.font, dialog.getSelectedFont()) &&
        CommonUtils.isEqual(panel.color, dialog.getSelectedColor()))
      return;
    
    panel.font = dialog.getSelectedFont();
    panel.color = dialog.getSelectedColor();
    // updateLabel does not redo the layout, so whether the swatch shows still depends on the color
    // at the last layout.
    panel.updateLabel();
    
    for (Iterator i = panel.changeListeners.iterator(); i.hasNext();)
      ((ChangeListener)i.next()).stateChanged(new ChangeEvent(panel));
  }
}

/*
 * Opens a NewRatioStyleDialog for the panel when the new-style button is pressed, then refreshes
 * the remove button's enabled state; any exception is printed, not rethrown.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewStyleListener implements ActionListener {

  private RatioStylesPanel owner;

  NewStyleListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      NewRatioStyleDialog dialog = new NewRatioStyleDialog(owner);
      dialog.setVisible(true);
      owner.updateRemoveButton();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

}

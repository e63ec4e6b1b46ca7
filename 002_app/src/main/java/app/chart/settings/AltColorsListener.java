/*
 * Reacts to the alternating-colors checkbox by disabling the line color button while it is
 * selected, then passes the change to the panel's notifyChanged.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AltColorsListener implements ActionListener {

  private RatioStylesPanel owner;

  AltColorsListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.lineColorButton.setEnabled(!owner.altColorsCheck.isSelected());
    owner.notifyChanged();
  }

}

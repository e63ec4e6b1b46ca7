/*
 * Enables the label color button only while the label checkbox is selected, then passes the click
 * to the panel's notifyChanged so the style is saved.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelEnabledListener implements ActionListener {

  private RatioStylesPanel owner;

  LabelEnabledListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.labelColorButton.setEnabled(owner.labelEnabledCheck.isSelected());
    owner.notifyChanged();
  }

}

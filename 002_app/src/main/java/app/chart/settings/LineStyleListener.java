/*
 * Passes line dash button actions to the panel's notifyChanged, which saves the controls into the
 * selected style unless updating.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineStyleListener implements ActionListener {

  private RatioStylesPanel owner;

  LineStyleListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.notifyChanged();
  }

}

/*
 * Passes line width drop-down actions to the panel's notifyChanged, which saves the controls into
 * the selected style unless updating.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineWidthListener implements ActionListener {

  private RatioStylesPanel owner;

  LineWidthListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.notifyChanged();
  }

}

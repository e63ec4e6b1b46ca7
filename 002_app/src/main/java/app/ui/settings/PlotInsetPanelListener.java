/*
 * Forwards each change event to its panel's updateEnabledState method, so the inset spinners
 * follow the panel's enabled check box.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PlotInsetPanelListener implements ChangeListener {
  private PlotInsetPanel panel;

  PlotInsetPanelListener(PlotInsetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    panel.updateEnabledState();
  }
}

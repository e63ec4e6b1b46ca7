/*
 * Passes each fill alpha spinner change to the panel's notifyChanged, which saves the controls
 * into the selected style unless updating.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FillAlphaListener implements ChangeListener {

  private RatioStylesPanel owner;

  FillAlphaListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    owner.notifyChanged();
  }

}

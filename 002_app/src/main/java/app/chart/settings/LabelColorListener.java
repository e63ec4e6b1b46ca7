/*
 * Passes label color button changes to the panel's notifyChanged, which saves the controls into
 * the selected style unless updating.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LabelColorListener implements ChangeListener {

  private RatioStylesPanel owner;

  LabelColorListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    owner.notifyChanged();
  }

}

/*
 * Passes label alignment item events to the panel's notifyChanged, which saves the controls into
 * the selected style unless updating.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LabelAlignListener implements ItemListener {

  private RatioStylesPanel owner;

  LabelAlignListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    owner.notifyChanged();
  }

}

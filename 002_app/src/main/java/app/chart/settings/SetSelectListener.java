/*
 * Forwards each item event to the owning panel's notifyChanged, which stores the current choices
 * unless the panel is updating.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SetSelectListener implements ItemListener {
  private RatioDefaultsPanel owner;
  SetSelectListener(RatioDefaultsPanel owner) {this.owner = owner;  }

  @Override
  public final void itemStateChanged(ItemEvent itemEvent) {
    owner.notifyChanged();
  }
}

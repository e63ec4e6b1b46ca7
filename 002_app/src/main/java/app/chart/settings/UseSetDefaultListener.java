/*
 * Passes action events to the owning panel's notifyChanged, but drops them while the panel's
 * updating flag is set, such as during a component load.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UseSetDefaultListener implements ActionListener {
  private RatioDefaultsPanel owner;
  UseSetDefaultListener(RatioDefaultsPanel owner) {this.owner = owner;  }

  @Override
  public final void actionPerformed(ActionEvent actionEvent) {
    if (owner.updating) return;
    owner.notifyChanged();
  }
}

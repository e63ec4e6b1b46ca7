package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Source changes also refresh the enabled states, because generating ticks depends on the source.
 */
final class SourceDataListener implements ItemListener {

  private ReplayDialog dialog;

  SourceDataListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when an item has been selected or deselected. Refreshes the buttons and the enabled states. */
  public final void itemStateChanged(ItemEvent e) {
    dialog.updateButtons();
    dialog.updateEnabledStates();
  }

}

package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refreshes the button states when the base currency selection changes.
 */
final class BaseCurrencyListener implements ItemListener {

  private ReplayDialog dialog;

  BaseCurrencyListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when an item has been selected or deselected. Refreshes the buttons. */
  public final void itemStateChanged(ItemEvent e) {
    dialog.updateButtons();
  }

}

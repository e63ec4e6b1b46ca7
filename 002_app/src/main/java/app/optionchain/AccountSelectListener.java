package app.optionchain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** A newly chosen account changes which orders and positions the chain's buttons act on. */
final class AccountSelectListener implements ItemListener {
  private final OptionChainPanel2 panel;

  AccountSelectListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() != ItemEvent.SELECTED) return;
    panel.updateCancelAllButton();
    panel.updateFlattenButton();
    panel.fireUpdated();
  }
}

package app.optionchain;

import com.melsanex.common.Context;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Looks up the expirations of the typed underlying, off the event thread. */
final class SearchListener implements ActionListener {
  private final OptionChainPanel2 panel;

  SearchListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Context.submitTask(() -> panel.searchExpirations());
  }
}

package workspace;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** A newly selected server counts as changed input: the panel's owner revalidates. */
final class ServerSelectionListener implements ItemListener {
  private final ConnectionInfoPanel panel;

  ServerSelectionListener(ConnectionInfoPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() != ItemEvent.SELECTED) return;
    if (panel.changeListener != null) {
      if (panel.isInputValid()) panel.changeListener.onValid();
      else panel.changeListener.onInvalid();
    }
  }
}

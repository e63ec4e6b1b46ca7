/*
 * Item listener for the instrument selector's combo box that returns at once on a deselection
 * event and takes no action on any other event.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DeselectIgnoringListener implements ItemListener {

  DeselectIgnoringListener(InstrumentSelectorPanel owner) {
  }
  
  @Override
  public final void itemStateChanged(ItemEvent event) {
    if (event.getStateChange() == ItemEvent.DESELECTED) {
      return;             // Deselection events are ignored
    }
  }
}

/*
 * When an item becomes selected, a ChainLoadRunnable is queued on the Swing event thread to run
 * after pending UI events.
 */
package app.optionchain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class ToggleListener implements ItemListener {
  final OptionChainPanel2 parent;

  ToggleListener(OptionChainPanel2 optionChainPanel) {
    parent = optionChainPanel;
  }

  @Override
	public final void itemStateChanged(ItemEvent itemEvent) {
	  // Only SELECTED events pass, so a deselection never starts a load.
	  if (itemEvent.getStateChange() != ItemEvent.SELECTED) return;
	  SwingUtilities.invokeLater(new ChainLoadRunnable(this));
	}
}

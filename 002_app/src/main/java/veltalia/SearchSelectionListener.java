/*
 * Forwards each row-selection change in a search panel's results table to the owning dialog, so
 * the dialog can re-check its OK button.
 */
package veltalia;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SearchSelectionListener implements ListSelectionListener {

  /**
   * Only its owner is used, to reach the dialog.
   */
  private VeltaLiaPanel2 panel;

  SearchSelectionListener(VeltaLiaPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    panel.owner.updateOkButton();
  }
}

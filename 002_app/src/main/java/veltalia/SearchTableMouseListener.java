/*
 * Treats a left-button double-click on a search panel's results table as pressing the owning
 * dialog's OK button.
 */
package veltalia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchTableMouseListener extends MouseAdapter {

  private VeltaLiaPanel2 panel;

  SearchTableMouseListener(VeltaLiaPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    // Button 1 is MouseEvent.BUTTON1; the click count must be exactly 2, so a triple click does
    // nothing.
    if ((event.getButton() == 1) && (event.getClickCount() == 2)) panel.owner.clickOk();
  }
}

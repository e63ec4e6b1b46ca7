/*
 * Selects the description radio button whenever a mouse button is released over the description
 * label, so the label works as part of the radio choice.
 */
package app.jalnozo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The Description label listener */
final class DescriptionLabelMouseListener extends MouseAdapter {

  private SymbolSearchPanel panel;


  DescriptionLabelMouseListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void mouseReleased(MouseEvent e) {
    panel.descriptionRadio.setSelected(true);
  }
}

/*
 * Selects the symbol radio button whenever a mouse button is released over the Symbol label, so
 * the label works as part of the radio choice.
 */
package app.jalnozo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The Symbol label listener */
final class SymbolLabelMouseListener extends MouseAdapter {

  private SymbolSearchPanel panel;


  SymbolLabelMouseListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void mouseReleased(MouseEvent e) {
    panel.symbolRadio.setSelected(true);
  }
}

/*
 * Selects the symbol radio button whenever a mouse button is released over the symbol text field,
 * which switches the search back to symbol mode.
 */
package app.jalnozo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The symbol text listener */
final class SymbolFieldMouseListener extends MouseAdapter {

  private SymbolSearchPanel panel;


  SymbolFieldMouseListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void mouseReleased(MouseEvent e) {
    panel.symbolRadio.setSelected(true);
  }
}

/*
 * Selects the description radio button whenever a mouse button is released over the description
 * text field, which switches the search to description mode.
 */
package app.jalnozo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The description text listener */
final class DescriptionFieldMouseListener extends MouseAdapter {

  private SymbolSearchPanel panel;


  DescriptionFieldMouseListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void mouseReleased(MouseEvent e) {
    panel.descriptionRadio.setSelected(true);
  }
}

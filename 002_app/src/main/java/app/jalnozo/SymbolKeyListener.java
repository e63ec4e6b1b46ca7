/*
 * Rechecks the search button after each key release in the symbol field, enabling it unless both
 * texts are empty.
 */
package app.jalnozo;

import com.melsanex.common.CommonUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The symbol key listener */
final class SymbolKeyListener extends KeyAdapter {

  private SymbolSearchPanel panel;


  SymbolKeyListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void keyReleased(KeyEvent e) {
    panel.searchButton.setEnabled(!(CommonUtils.isEmpty(panel.symbolField.getText()) && CommonUtils.isEmpty(panel.descriptionField.getText())));
    // Enter reaches SearchActionListener through doClick, but only while the button is enabled.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && panel.searchButton.isEnabled()) panel.searchButton.doClick();
  }
}

/*
 * Rechecks the search button after each key release in the description field, enabling it unless
 * both the symbol and description texts are empty.
 */
package app.jalnozo;

import com.melsanex.common.CommonUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The description key listener */
final class DescriptionKeyListener extends KeyAdapter {

  private SymbolSearchPanel panel;


  DescriptionKeyListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void keyReleased(KeyEvent e) {
    panel.searchButton.setEnabled(!(CommonUtils.isEmpty(panel.symbolField.getText()) && CommonUtils.isEmpty(panel.descriptionField.getText())));
    // Enter clicks the button only while it is enabled, so pressing Enter with both fields empty
    // does nothing.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && panel.searchButton.isEnabled()) panel.searchButton.doClick();
  }
}

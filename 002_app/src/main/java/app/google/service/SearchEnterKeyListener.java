/*
 * Registered on the dialog's search button, it clicks that button when Enter (key code 10) is
 * released, so a search can start from the focused button.
 */
package app.google.service;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class SearchEnterKeyListener extends KeyAdapter {
  private JButton button;

  SearchEnterKeyListener(SearchInstrumentsDialog dialog, JButton button) {
    this.button = button;
  }

  @Override
  public final void keyReleased(KeyEvent event) {
    int code = event.getKeyCode();
    if (code == 10) {
      this.button.doClick();
    }
  }
}

/*
 * Clicks the given OK button when Enter is released in the listened-to component, but only while
 * that button is enabled.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class EnterKeyListener extends KeyAdapter {

  private JButton button;


  EnterKeyListener(SwingQsGroupDialog dialog, JButton okBtn) {
    this.button = okBtn;
  }

  @Override
  public void keyReleased(KeyEvent e) {
    if ((button.isEnabled()) && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
      button.doClick();
    }
  }

}

/*
 * Turns a double click on the list into a programmatic click of the Open button, so it runs the
 * same action; other click counts are ignored.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class DoubleClickListener extends MouseAdapter {
  private JButton openBtn;

  DoubleClickListener(WatchListDialog dialog, JButton openBtn) {
    this.openBtn = openBtn;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) return;
    openBtn.doClick();
  }
}

/*
 * On each key release in the search field, posts a filter-button state check to the event thread;
 * Enter applies the filter by clicking the button.
 */
package com.melsanex.platform.ui.console;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

final class SearchTextKeyListener extends KeyAdapter {
   private NewsPanel panel;
   SearchTextKeyListener(NewsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void keyReleased(KeyEvent e) {
      SwingUtilities.invokeLater(new FilterButtonStateTask(this.panel));
      if (e.getKeyCode() == KeyEvent.VK_ENTER) this.panel.filterButton.doClick();
   }
}

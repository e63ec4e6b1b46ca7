/*
 * Posts a filter-button state check to the event thread whenever the time frame selection changes,
 * so picking a different frame enables the button.
 */
package com.melsanex.platform.ui.console;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class TimeFrameChangeListener implements ItemListener {
   private NewsPanel panel;
   TimeFrameChangeListener(NewsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void itemStateChanged(ItemEvent e) {
      SwingUtilities.invokeLater(new FilterButtonStateTask(this.panel));
   }
}

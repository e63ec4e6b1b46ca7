/*
 * Action listener that hides the given chart toolbar's overflow menu each time an action reaches
 * it.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HidePanelListenerB implements ActionListener {
   private ChartToolBar owner;

   HidePanelListenerB(ChartToolBar wtb) {
      owner = wtb;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      owner.overflowMenu.setVisible(false);
   }
}

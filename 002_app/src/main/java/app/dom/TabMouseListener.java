/*
 * Mouse handling for OrderTabSelector. A popup trigger opens a one-item Configure menu, and a
 * single left click sets the model's quantity from the tab under the pointer.
 */
package app.dom;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class TabMouseListener extends MouseAdapter {
   private OrderTabSelector owner;

   TabMouseListener(OrderTabSelector owner) {
      this.owner = owner;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if (ComponentFactory.isPopupTrigger(event)) {
         // The menu is offered only when the selector has a model with an instrument, and its item
         // runs ConfigureAction.
         if (this.owner.model != null && this.owner.model.getInstrument() != null) {
            Point point = event.getPoint();
            JPopupMenu menu = UiUtil.createPopupMenu();
            menu.setCursor(Cursor.getDefaultCursor());
            JMenuItem item = new JMenuItem(Messages.getString("LBL_CONFIGURE"));
            menu.add(item);
            item.addActionListener(new ConfigureAction(this.owner));
            menu.show(event.getComponent(), point.x, point.y);
         }
      } else if (event.getButton() == 1) {
         // Only single clicks of button 1 select a tab; a double click returns before the repaint.
         if (event.getClickCount() > 1) {
            return;
         }

         Iterator it = this.owner.tabs.iterator();

         while(it.hasNext()) {
            TabShape tab = (TabShape)it.next();
            Point point = event.getPoint();
            // Where neighbouring tabs overlap along the top, the earlier tab in the list wins.
            // This matches the paint order, which leaves unselected left tabs on top.
            if (tab.shape.contains(point)) {
               this.owner.model.setQuantityValue(tab.value);
               break;
            }
         }

         // Repaints after any single left click, even one that hit no tab.
         this.owner.repaint();
      }
   }
}

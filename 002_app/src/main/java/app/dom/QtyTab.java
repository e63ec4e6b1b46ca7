/*
 * A tab in QtySelector that carries one integer quantity, read back through getQty when the tab is
 * selected. Its context menu offers a single LBL_CONFIGURE item that opens a TradingDialogFx for
 * the selector model's instrument.
 */
package app.dom;

import com.melsanex.common.ui.fx.Tab2;

import app.layout.UiUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;

final class QtyTab extends Tab2 {
   private int qty;
   private QtySelector owner;

   public QtyTab(QtySelector owner, String label, int qty) {
      super(label);
      this.owner = owner;
      this.getStyleClass().add("qty-tab");
      this.qty = qty;
   }

   @Override
   protected final void onContextMenu(ContextMenuEvent event) {
      ContextMenu menu = new ContextMenu();
      // The instrument is read when the item is chosen, not when the menu is built.
      this.owner.addMenuItem(menu, "LBL_CONFIGURE", (EventHandler<ActionEvent>) actionEvent -> {
         new TradingDialogFx(this.owner.model.getInstrument()).show();
      });
      UiUtil.showContextMenu(menu, event);
   }

   public final int getQty() {
      return this.qty;
   }
}

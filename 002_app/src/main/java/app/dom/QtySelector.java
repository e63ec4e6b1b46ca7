/*
 * A JavaFX tab bar offering one tab per quantity option of the QuantityPicker model, kept in step
 * with the model in both directions. A change to the model's quantity selects the matching tab,
 * and selecting a tab writes its quantity back to the model. refreshTabs rebuilds the tabs from
 * the model's options. It runs at construction and on every preset change reported by
 * OrderPresetManager, until refresh unregisters the selector.
 */
package app.dom;

import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.OrderPreset;

import app.orders.OrderPresetListener;
import app.orders.OrderPresetManager;
import app.ui.QuantityPicker;
import app.ui.Refreshable2;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;

public final class QtySelector extends TabBar implements OrderPresetListener, Refreshable2 {
   QuantityPicker model;

   public QtySelector(QuantityPicker model) {
      this.model = model;
      this.getStyleClass().add("qty-selector");
      OrderPresetManager.addListener(this);
      this.refreshTabs();
      // Both listeners are added after the first refreshTabs, so the initial selection made there
      // does not go through them.
      model.quantityProperty()
         .addListener(
            (observable, oldValue, newValue) -> {
               this.selectQty(model.getQuantity());
            }
         );
      this.selectedTabProperty()
         .addListener(
            (ChangeListener)(observable, oldTab, newTab) -> {
               // A null new tab leaves the model's quantity unchanged.
               if (newTab != null) {
                  model.setQuantity(((QtyTab)newTab).getQty());
               }
            }
         );
   }

   @Override
   public final void refresh() {
      super.refresh();
      // After this call the selector no longer receives preset changes, so its tabs stop following
      // later option changes.
      OrderPresetManager.removeListener(this);
   }

   @Override
   public final void onPresetChanged(OrderPreset preset) {
      this.refreshTabs();
   }

   public final void refreshTabs() {
      // Each option is formatted with formatQuantity for its label. Once the whole set is
      // replaced, the model's current quantity is selected again among the new tabs.
      ArrayList tabs = new ArrayList();

      for (Integer qty : (java.util.List<Integer>) this.model.getQuantityOptions()) {
         String label = ComponentFactory.formatQuantity(qty);
         tabs.add(new QtyTab(this, label, qty));
      }

      this.getTabs().setAll(tabs);
      this.selectQty(this.model.getQuantity());
   }

   private void selectQty(int qty) {
      for (Tab2 tab : this.getTabs()) {
         // The first tab with an equal quantity is selected, and the search stops there.
         if (((QtyTab)tab).getQty() == qty) {
            this.setSelectedTab(tab);
            return;
         }
      }

      // no tab matches the quantity: clear the selection
      for (Tab2 tab : this.getTabs()) {
         tab.setSelected(false);
      }
   }

   @Override
   public final boolean isCloseable() {
      return false;
   }

   @Override
   public final boolean isOverflowVisible() {
      return false;
   }
   /** Shows a message on the window holding the selector. */
   public void showMessage(String titleKey, String messageKey) {
      // Both message methods go through the overlay stage returned by getOverlayStage.
      getOverlayStage().showMessage(titleKey, messageKey);
   }

   /** Asks with a message; a yes runs the action. */
   public void showMessageWithAction(String titleKey, String messageKey, EventHandler action) {
      getOverlayStage().showConfirm(titleKey, messageKey, action);
   }
}

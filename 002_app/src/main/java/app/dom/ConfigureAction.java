/*
 * Opens the order presets dialog for the tab selector's instrument. Once setVisible returns, it
 * refreshes the selector unless the dialog's isMovable2 reports true.
 */
package app.dom;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigureAction implements ActionListener {
   private OrderTabSelector owner;

   ConfigureAction(OrderTabSelector owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      try {
         OrderPresetsDialog2 dialog = new OrderPresetsDialog2(ComponentFactory.getWindow(this.owner), this.owner.model.getInstrument());
         dialog.setVisible(true);
         if (dialog.isMovable2()) {
            return;
         }

         // Setting the model's instrument to its current value comes before doLayout, which then
         // rebuilds the tabs from the model. Any exception here is only printed.
         this.owner.model.setInstrument(this.owner.model.getInstrument());
         this.owner.doLayout();
         this.owner.repaint();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

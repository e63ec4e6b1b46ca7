/*
 * Reapplies AddInstrumentDialog's filter on every item event from the exchange combo, so one
 * change runs it for both the deselect and the select event.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ExchangeFilterListener2 implements ItemListener {
   private AddInstrumentDialog dialog;

   ExchangeFilterListener2(AddInstrumentDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent e) {
      this.dialog.applyFilter();
   }
}

/*
 * Reapplies AddInstrumentDialog's filter on every item event from the type combo, once for the
 * deselected item and once for the newly selected one.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TypeFilterListener3 implements ItemListener {
   private AddInstrumentDialog dialog;

   TypeFilterListener3(AddInstrumentDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent e) {
      this.dialog.applyFilter();
   }
}

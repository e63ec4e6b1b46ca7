/*
 * Delete handler for AddInstrumentDialog: it turns each selected instrument into its Ticker and
 * passes the list to ComponentFactory.deleteTickers with the dialog as parent. It then removes the
 * instruments from the dialog's master and result lists and reapplies the filter, so the table no
 * longer shows them.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DeleteActionListener implements ActionListener {
   private AddInstrumentDialog dialog;

   DeleteActionListener(AddInstrumentDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      List insts;
      // When nothing is selected, nothing happens.
      if(!CommonUtils.isEmpty(insts = this.dialog.getSelectedInstruments())) {
         ArrayList ticks = new ArrayList();
         Iterator it = insts.iterator();

         while(it.hasNext()) {
            MWInstrument ins = (MWInstrument)it.next();
            ticks.add(Ticker.getTicker(ins));
         }

         ComponentFactory.deleteTickers(this.dialog, ticks);
         this.dialog.instruments.removeAll(insts);
         this.dialog.addedInstruments.removeAll(insts);
         this.dialog.applyFilter();
      }
   }
}

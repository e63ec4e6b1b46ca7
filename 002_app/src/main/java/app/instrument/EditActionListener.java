/*
 * Edit handler for AddInstrumentDialog: it opens an InstrumentDialog for the first selected
 * instrument, then reapplies the filter so the edited instrument is matched again.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class EditActionListener implements ActionListener {
   private AddInstrumentDialog dialog;

   EditActionListener(AddInstrumentDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      List insts;
      if(!CommonUtils.isEmpty(insts = this.dialog.getSelectedInstruments())) {
         try {
            InstrumentDialog instrumentDialog = new InstrumentDialog(this.dialog, (MWInstrument)insts.get(0));
            instrumentDialog.setVisible(true);
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         this.dialog.applyFilter();
      }
   }
}

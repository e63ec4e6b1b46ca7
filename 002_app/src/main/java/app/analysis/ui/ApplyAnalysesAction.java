/*
 * Applies every analysis selected in the dialog's table to the dialog's chart, one by one, and
 * keeps going past a failing one. After the loop the chart is revalidated and all views are
 * refreshed, whether or not anything failed.
 */
package app.analysis.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.AnalysisInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JTable;

final class ApplyAnalysesAction implements ActionListener {
   private JTable table;
   private ManageAnalysesDialog dialog;

   ApplyAnalysesAction(ManageAnalysesDialog dialog, JTable table) {
      this.dialog = dialog;
      this.table = table;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      boolean failed = false;
      for (AnalysisInfo info : (List<AnalysisInfo>)this.dialog.getSelectedInfos(this.table)) {
         try {
            // A MWException here is printed and remembered, then the loop moves on to the next
            // selected analysis.
            this.dialog.chart.applyAnalysis(info.getInstrument(), info.getName());
         } catch (MWException ex) {
            ex.printStackTrace();
            failed = true;
         }
      }

      this.dialog.chart.revalidate();
      ComponentFactory.refreshViews();

      // Closes only when every selected analysis was applied; a failure leaves the dialog open.
      if (!failed) {
         this.dialog.setVisible(false);
         this.dialog.dispose();
      }
   }
}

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
      try {
         // Applies each selected analysis to this chart in selection order.
         for (AnalysisInfo info : (List<AnalysisInfo>)this.dialog.getSelectedInfos(this.table)) {
            this.dialog.chart.applyAnalysis(info.getInstrument(), info.getName());
         }

         this.dialog.chart.revalidate();
         ComponentFactory.refreshViews();
      } catch (MWException ex) {
         ex.printStackTrace();
      }

      // Closes whether or not applying succeeded. A failure skips the remaining analyses and the
      // revalidate.
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}

/*
 * Handles the OK button of the ratio chooser. It reads which ratio check boxes are ticked and
 * writes that choice to the dialog's ratio target inside one recorded model edit. It then lays the
 * study out again and hides and disposes the dialog. It works through the dialog's package-visible
 * study, checkBoxes and ratioTarget fields.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JCheckBox;

import app.api.DrawableArea;
import app.drawing2.ElliottWave;
import flagM.ChangeRecord;
import app.io.FigureModel;

final class ApplyAndCloseListener implements ActionListener {
   private RatioChooserDialog dialog;

   ApplyAndCloseListener(RatioChooserDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      DrawableArea area;
      FigureModel model = (area = this.dialog.study.getDrawableArea()).getModel();
      ElliottWave data = this.dialog.study.getData();
      model.beginUpdate();
      // The change record is opened after beginUpdate and before the study is touched. It is ended
      // and applied only after the relayout, so the whole edit goes into one record.
      ChangeRecord record = new ChangeRecord(data, model);
      this.dialog.study.reset();
      SortedSet ratios = new TreeSet();
      boolean allSelected = true;

      for(Iterator boxIterator = this.dialog.checkBoxes.iterator(); boxIterator.hasNext(); ) {
         JCheckBox box;
         if(!(box = (JCheckBox)boxIterator.next()).isSelected()) {
            allSelected = false;
         } else {
            // Each box carries its ratio as a client property. Ticking 0.618 and 1.0 but not 1.618
            // gives the sorted set {0.618, 1.0}.
            ratios.add((Double)box.getClientProperty("__RATIO__"));
         }
      }

      if(this.dialog.ratioTarget != null) {
         // every ratio selected: store no explicit set
         if(allSelected) {
            this.dialog.ratioTarget.setRatioSet((SortedSet)null);
         } else {
            this.dialog.ratioTarget.setRatioSet(ratios);
         }
      }

      this.dialog.study.reset();
      this.dialog.study.relayout();
      record.end();
      model.applyEdit(record);
      model.endUpdate();
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}

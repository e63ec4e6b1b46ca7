/*
 * Handles the Apply button of the ratio chooser with the same steps as the OK handler: it collects
 * the ticked ratios and stores them on the ratio target within one recorded model edit. Unlike OK,
 * it leaves the dialog open for further changes.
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

final class ApplyListener implements ActionListener {
   private RatioChooserDialog dialog;

   ApplyListener(RatioChooserDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      DrawableArea area;
      FigureModel model = (area = this.dialog.study.getDrawableArea()).getModel();
      ElliottWave data = this.dialog.study.getData();
      model.beginUpdate();
      ChangeRecord record = new ChangeRecord(data, model);
      this.dialog.study.reset();
      SortedSet ratios = new TreeSet();
      boolean allSelected = true;

      for(Iterator boxIterator = this.dialog.checkBoxes.iterator(); boxIterator.hasNext(); ) {
         JCheckBox box;
         if(!(box = (JCheckBox)boxIterator.next()).isSelected()) {
            allSelected = false;
         } else {
            ratios.add((Double)box.getClientProperty("__RATIO__"));
         }
      }

      if(this.dialog.ratioTarget != null) {
         // every ratio selected: store no explicit set
         if(allSelected) {
            this.dialog.ratioTarget.setRatioSet((SortedSet)null);
         } else {
            // If boxes are present but none is ticked, an empty set is stored. A dialog with no
            // boxes at all keeps allSelected true and stores null.
            this.dialog.ratioTarget.setRatioSet(ratios);
         }
      }

      this.dialog.study.reset();
      // The study is reset and laid out only after the new set is stored, so it is redrawn with
      // that set.
      this.dialog.study.relayout();
      record.end();
      model.applyEdit(record);
      model.endUpdate();
   }
}

/*
 * Listens to every ratio check box. It enables OK and Apply only while the ticked boxes differ
 * from the ratio target's current set, so an unchanged selection cannot be applied.
 */
package app.analysis.ui;

import java.util.Iterator;
import java.util.SortedSet;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RatioChangeListener implements ChangeListener {
   private RatioChooserDialog dialog;

   RatioChangeListener(RatioChooserDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      boolean changed = false;
      // Without a study no comparison is made, and both buttons end up disabled.
      if(this.dialog.study != null) {
         SortedSet currentRatios = this.dialog.ratioTarget.getRatioSet();
         Iterator boxIterator = this.dialog.checkBoxes.iterator();

         while(boxIterator.hasNext()) {
            JCheckBox box = (JCheckBox)boxIterator.next();
            Double ratio = (Double)box.getClientProperty("__RATIO__");
            // The loop stops at the first difference. With {0.618, 1.0} stored, ticking 1.618 or
            // unticking 1.0 sets changed.
            if(box.isSelected() && !currentRatios.contains(ratio)) {
               changed = true;
               break;
            }

            if(!box.isSelected() && currentRatios.contains(ratio)) {
               changed = true;
               break;
            }
         }
      }

      this.dialog.okButton.setEnabled(changed);
      this.dialog.applyButton.setEnabled(changed);
   }
}

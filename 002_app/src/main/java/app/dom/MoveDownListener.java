package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.EntryExitStrategy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Moves each selected strategy one slot down in the shared list from ChartDefaults, in reverse
 * selection order, then refreshes the dialog's button states once.
 */
final class MoveDownListener implements ActionListener {
   private ManageStrategiesDialog2 panel;

   MoveDownListener(ManageStrategiesDialog2 panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      List selected;
      // With no selection nothing moves and the button states are left untouched.
      if (CommonUtils.isEmpty((Collection)(selected = this.panel.strategyList.getSelectedValuesList()))) {
         return;
      } else {
         List strategies = ChartDefaults.getEntryExitStrategies();
         List ordered = new ArrayList(selected);
         Collections.reverse(ordered);
         Iterator it = ordered.iterator();
         int bottom = strategies.size() - 1;

         while(true) {
            EntryExitStrategy strategy;
            int position;
            do {
               if (!it.hasNext()) {
                  this.panel.updateButtonStates();
                  return;
               }

               Object item;
               strategy = (EntryExitStrategy)(item = it.next());
               int index = strategies.indexOf(strategy);
               position = index;
               // the last entry, and selected entries directly above it, cannot move further down
               if (position == bottom) bottom--;
            } while(position == bottom + 1);

            // Removing first shifts the following entry into the old slot, so inserting at
            // position + 1 swaps the two. For example, index 2 of 5 ends at index 3.
            strategies.remove(strategy);
            strategies.add(position + 1, strategy);
         }
      }
   }
}

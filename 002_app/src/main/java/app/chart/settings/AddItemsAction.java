/*
 * Moves the rows selected in the available list into the toolbar list, keeping their order. It
 * then re-sorts the available list, refreshes both lists, selects the moved items and notifies the
 * panel.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AddItemsAction implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   AddItemsAction(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      List<CommonAction> list=new ArrayList<CommonAction>();
      CommonUtils.addAll(list, panel.availableList.getSelectedValues());

      int[] in=panel.toolbarList.getSelectedIndices();
      int it=-1;
      // it is the insertion point; -1 means no toolbar row is selected, so the moved items are
      // appended instead.
      if(!CommonUtils.isEmpty(in)) it=in[0];
	
	   for(Object o : list) {
         panel.availableActions.remove(o);
         if(it>=0) {
            panel.toolbarActions.add(it, (CommonAction)o);
            // Advancing after each insert keeps the block in selection order: A and B inserted at
            // 1 land at 1 and 2.
            it++;
         } else panel.toolbarActions.add((CommonAction)o);
	   }

      Collections.sort(panel.availableActions);
      panel.availableList.setListData(panel.availableActions.toArray());
      panel.toolbarList.setListData(panel.toolbarActions.toArray());
      int[] indices=new int[list.size()];
      for(int i=0; i<list.size(); i++) {
         // indexOf returns the first equal entry, so if an action occurs twice, the earlier copy
         // is the one selected.
         indices[i]=panel.toolbarActions.indexOf(list.get(i));
         panel.toolbarList.ensureIndexIsVisible(indices[i]);
      }
      panel.toolbarList.setSelectedIndices(indices);
      panel.notifyChanged();      
   }
}

/*
 * Shifts each selected toolbar row down one place, working through the selection in sorted order.
 * It then redisplays the list, reselects the rows at their new positions and notifies the panel.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;

final class MoveDownAction implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   MoveDownAction(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      int[] indices=CommonUtils.sortIndices(panel.toolbarList.getSelectedIndices());
      int[] ni=new int[indices.length];
      int idx=0;
      int max=panel.toolbarActions.size()-1;
      int prev=max+1;
      for(int i : indices) {
         Object obj=panel.toolbarActions.get(i);
         // A row moves only if it is not last and lies more than one below the previously
         // processed position. With size 5 and selection {2}, max=4 and prev=5, so row 2 is
         // reinserted at 3.
         if(i<max && i<prev-1) {
            panel.toolbarActions.remove(i++);
            panel.toolbarActions.add(i, (CommonAction)obj);
         }
         ni[idx++]=i;
         prev=i;
      }
      panel.toolbarList.setListData(panel.toolbarActions.toArray());
      panel.toolbarList.setSelectedIndices(ni);
      panel.toolbarList.ensureIndexIsVisible(ni[0]);      
      panel.notifyChanged();      
   }
}

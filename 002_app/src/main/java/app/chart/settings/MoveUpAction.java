/*
 * Shifts each selected toolbar row up one place, then redisplays the list, reselects the rows at
 * their new positions and notifies the panel.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.platform.common.CommonAction;

final class MoveUpAction implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   MoveUpAction(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      int indices[]=panel.toolbarList.getSelectedIndices();
      int[] ni=new int[indices.length];
      int idx=0;
      int prev=-1;
      for(int i : indices) {
         Object obj=panel.toolbarActions.get(i);
         // Indices arrive in ascending order. A row stays put when it is at 0 or directly below
         // the previous row's position, so {0,1,3} becomes {0,1,2}, with only row 3 moving.
         if(i>0 && i>prev+1) {
            panel.toolbarActions.remove(i--);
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

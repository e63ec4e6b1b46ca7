/*
 * Inserts a spacer entry into the toolbar list, either before the first selected row or at the end
 * when nothing is selected. It then redisplays the list, selects and scrolls to the spacer, and
 * notifies the panel.
 */
package app.chart.settings;

import app.action.ChartActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;

final class AddSecondSpacerAction implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   AddSecondSpacerAction(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      int[] in=panel.toolbarList.getSelectedIndices();
      int index=0;
      if(CommonUtils.isEmpty(in)) {
         panel.toolbarActions.add(ChartActions.TB_SPACER); 
         index=panel.toolbarActions.size()-1;
      } else {
         index=in[0];
         // The former row at index moves down one place, so index now refers to the inserted
         // spacer.
         panel.toolbarActions.add(in[0], ChartActions.TB_SPACER);
      }
      panel.toolbarList.setListData(panel.toolbarActions.toArray());
      panel.toolbarList.setSelectedIndex(index);
      panel.toolbarList.ensureIndexIsVisible(index);      
      panel.notifyChanged();      
   }
}

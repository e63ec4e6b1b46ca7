/*
 * Inserts a separator entry into the panel's toolbar list, either before the first selected row or
 * at the end when nothing is selected. It then redisplays the list, selects and scrolls to the new
 * entry, and notifies the panel.
 */
package app.chart.settings;

import app.action.ChartActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;

final class AddFirstSpacerAction implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   AddFirstSpacerAction(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      int[] in=panel.toolbarList.getSelectedIndices();
      int index;
      if(CommonUtils.isEmpty(in)) {
         panel.toolbarActions.add(ChartActions.TB_SEPARATOR); 
         index=panel.toolbarActions.size()-1;
      } else {
         index=in[0];
         // List.add(index, e) shifts the old row down, so with selection {2,5} the separator lands
         // at 2, the old row 2 moves to 3, and index 2 now names the separator.
         panel.toolbarActions.add(in[0], ChartActions.TB_SEPARATOR);
      }
      panel.toolbarList.setListData(panel.toolbarActions.toArray());
      panel.toolbarList.setSelectedIndex(index);
      panel.toolbarList.ensureIndexIsVisible(index);      
      panel.notifyChanged();      
   }
}

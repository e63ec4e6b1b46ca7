/*
 * Removes the selected rows from the toolbar list and rebuilds the available list as every action
 * not left on the toolbar, sorted. It then selects the returned actions there and notifies the
 * panel.
 */
package app.chart.settings;

import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RemoveItemsAction implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   RemoveItemsAction(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      List<CommonAction> list=new ArrayList<CommonAction>();
      // Selected values are read before the list data is replaced, because setListData clears the
      // JList selection.
      CommonUtils.addAll(list, panel.toolbarList.getSelectedValues());
      CommonUtils.removeIndices(panel.toolbarActions, panel.toolbarList.getSelectedIndices());
      panel.availableActions=new ArrayList(panel.allActions);
      // removeAll drops every copy of each action still on the toolbar, so an action placed twice
      // stays unavailable until both copies are removed.
      panel.availableActions.removeAll(panel.toolbarActions);
      Collections.sort(panel.availableActions);
      
      panel.availableList.setListData(panel.availableActions.toArray());
      panel.toolbarList.setListData(panel.toolbarActions.toArray());
      while(list.remove(ChartActions.TB_SEPARATOR));
      while(list.remove(ChartActions.TB_SPACER));
      // Separators and spacers were stripped just above, each loop repeating until no copy
      // remains, so only real actions are looked up and reselected.
      int[] indices=new int[list.size()];
      for(int i=0; i<list.size(); i++) {
         indices[i]=panel.availableActions.indexOf(list.get(i));
         panel.availableList.ensureIndexIsVisible(indices[i]);
      }
      panel.availableList.setSelectedIndices(indices);
      panel.notifyChanged();      
   }
}

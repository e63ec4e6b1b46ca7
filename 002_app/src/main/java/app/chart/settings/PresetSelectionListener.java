/*
 * Replaces the toolbar list with a default set chosen by the toolbar combo, then refreshes the
 * lists and button states.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

final class PresetSelectionListener implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   PresetSelectionListener(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      Object sel=panel.toolbarCombo.getSelectedItem();
      // Clearing first makes the list hold exactly the chosen defaults and nothing kept from
      // before.
      panel.toolbarActions.clear();
      // Compact takes the market types; the second top, left and right toolbars take the order
      // types; any other choice, including none, takes the alert types.
      if(CommonUtils.isEqual(sel, Messages.getString("TB_COMPACT"))) panel.toolbarActions.addAll(ChartDefaults.getMarketTypes());
      else if(CommonUtils.isEqualAny(sel, Messages.getString("TB_TOP2"), Messages.getString("TB_LEFT"), Messages.getString("TB_RIGHT"))) panel.toolbarActions.addAll(ChartDefaults.getOrderTypes());
      else panel.toolbarActions.addAll(ChartDefaults.getAlertTypes());
      panel.updateLists();
      panel.updateButtonStates();
   }
}

/*
 * Restores every toolbar list held by the panel to its default contents and may rebuild the
 * toolbar chooser. It then refreshes the lists, buttons and location controls so the display
 * matches.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

final class ResetDefaultsAction implements ActionListener {
   private ToolbarSettingsPanel panel;
   
   ResetDefaultsAction(ToolbarSettingsPanel p) { panel=p; }
   
   public final void actionPerformed(ActionEvent e) {
      // Console, chart group, chart, top and bottom get the alert types; the default toolbar gets
      // the market types; top2, left and right get the order types.
      panel.consoleActions.clear();
      panel.consoleActions.addAll(ChartDefaults.getAlertTypes());
      panel.chartGroupActions.clear();
      panel.chartGroupActions.addAll(ChartDefaults.getAlertTypes());
      panel.chartActions.clear();
      panel.chartActions.addAll(ChartDefaults.getAlertTypes());
      panel.defaultActions.clear();
      panel.defaultActions.addAll(ChartDefaults.getMarketTypes());
      panel.topActions.clear();
      panel.topActions.addAll(ChartDefaults.getAlertTypes());
      panel.bottomActions.clear();
      panel.bottomActions.addAll(ChartDefaults.getAlertTypes());
      panel.top2Actions.clear();
      panel.top2Actions.addAll(ChartDefaults.getOrderTypes());
      panel.leftActions.clear();
      panel.leftActions.addAll(ChartDefaults.getOrderTypes());
      panel.rightActions.clear();
      panel.rightActions.addAll(ChartDefaults.getOrderTypes());

      // Only when ChartDefaults.isShowRaw() is true is the panel marked modified and the chooser
      // refilled with seven entries, with TB_CHOOSE selected.
      if(ChartDefaults.isShowRaw()) {
	      panel.modified = true;
         String[] choices=new String[] {
            Messages.getString("TB_CHOOSE"),
            Messages.getString("TB_TOP"),
            Messages.getString("TB_TOP2"),
            Messages.getString("TB_BOTTOM"),
            Messages.getString("TB_LEFT"),
            Messages.getString("TB_RIGHT"),
            Messages.getString("TB_COMPACT")
         };
         // Emptying the combo first stops repeated resets from duplicating entries.
         panel.toolbarCombo.removeAllItems();
         for(String choice : choices) panel.toolbarCombo.addItem(choice);
         panel.toolbarCombo.setSelectedItem(Messages.getString("TB_CHOOSE"));
      }

      // The refresh calls come last so they read the lists already reset above.
      panel.updateLists();
      panel.updateButtonStates();
      panel.updateLocationControls();
   }
}

/*
 * Copies the location combo's alignment into the panel field for the toolbar chosen in the toolbar
 * combo, matching localized names from Messages, and then notifies the panel.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AlignSelectionListener implements ItemListener {
   private ToolbarSettingsPanel panel;
   
   AlignSelectionListener(ToolbarSettingsPanel p) { panel=p; }
   
   public final void itemStateChanged(ItemEvent e) {
      // Returns early while the panel has updatingLists set, so combo changes made during that
      // update don't overwrite the stored alignments.
      if(panel.updatingLists) return;
      Object sel=panel.toolbarCombo.getSelectedItem();
      // Any selection other than console, chart or chart group, including none, writes
      // defaultAlign.
      if(CommonUtils.isEqual(sel, Messages.getString("TB_CONSOLE"))) panel.consoleAlign=(Enums.Align)panel.locationCombo.getSelectedItem();
      else if(CommonUtils.isEqual(sel, Messages.getString("TB_CHART"))) panel.chartAlign=(Enums.Align)panel.locationCombo.getSelectedItem();
      else if(CommonUtils.isEqual(sel, Messages.getString("TB_CHART_GROUP"))) panel.chartGroupAlign=(Enums.Align)panel.locationCombo.getSelectedItem();
      else panel.defaultAlign=(Enums.Align)panel.locationCombo.getSelectedItem();
      panel.notifyChanged();
   }
}

/*
 * Removes the selected name from the shared ratio preset map and refills the dialog's list from
 * the map's remaining keys.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetDeleteListener implements ActionListener {
  private SaveRatioPresetDialog dialog;

  PresetDeleteListener(SaveRatioPresetDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    String name = CommonUtils.asString(dialog.presetList.getSelectedValue());
    // When nothing is selected the name is blank, so the map is left untouched.
    if (CommonUtils.isBlank(name)) return;
    ChartDefaults.getRatioPresets().remove(name);
    // Setting new list data replaces the model, so the list again matches the map.
    dialog.presetList.setListData(ChartDefaults.getRatioPresets().keySet().toArray());
  }
}

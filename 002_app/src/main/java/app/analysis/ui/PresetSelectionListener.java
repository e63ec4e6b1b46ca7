/*
 * When the list selection changes, copies the selected preset name into the name field and
 * refreshes the buttons.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PresetSelectionListener implements ListSelectionListener {
  private SaveRatioPresetDialog dialog;

  PresetSelectionListener(SaveRatioPresetDialog dialog) { this.dialog = dialog; }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    String name = CommonUtils.asString(dialog.presetList.getSelectedValue());
    // This runs before updateButtons, so the save state reflects the copied name.
    dialog.nameField.setText(name);
    dialog.updateButtons();
  }
}

/*
 * Provides a JavaFX page with one show-info check box for the owning GeneralTabsFactory's
 * component data. initialize seeds the box, checkChanges reports whether it differs from the data,
 * and onDeactivate writes it back.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import javafx.scene.control.CheckBox;

final class ShowInfoTab extends Page {

  private CheckBox showInfoCheckBox;
  private GeneralTabsFactory compData;

  public ShowInfoTab(GeneralTabsFactory generalTab, SettingsDialog dialog) {
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.compData = generalTab;
  }

  @Override
  protected final void initialize() {
    // The data is fetched again on every call without a cast, so the type returned by
    // getComponentData must provide both getShowInfo and setShowInfo.
    showInfoCheckBox = createCheckBox("LBL_SHOW_INFO", compData.getComponentData().getShowInfo());
    addRow(showInfoCheckBox);
  }

  @Override
  protected final boolean checkChanges() {
    if (compData.getComponentData().getShowInfo() != showInfoCheckBox.isSelected()) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    compData.getComponentData().setShowInfo(showInfoCheckBox.isSelected());
  }
}

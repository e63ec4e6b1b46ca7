/*
 * Provides the JavaFX general page for a TimeRangeDrawing's four flags. initialize seeds four
 * check boxes from the drawing held by the owning GuidesTabsFactory. checkChanges returns true at
 * the first box that differs from the drawing, and onDeactivate writes all four back into it.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.TimeRangeDrawing;

import javafx.scene.control.CheckBox;

final class GuidesTab extends Page {

  private CheckBox showInfoCheckBox;
  private CheckBox extendCheckBox;
  private CheckBox showGuidesCheckBox;
  private CheckBox showSrcLinesCheckBox;
  /**
   * Supplies the TimeRangeDrawing. Each method fetches it again through getComponentData.
   */
  private GuidesTabsFactory compData;

  public GuidesTab(GuidesTabsFactory generalTab, SettingsDialog dialog) {
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.compData = generalTab;
  }

  @Override
  protected final void initialize() {
    TimeRangeDrawing dashSettings = (TimeRangeDrawing) compData.getComponentData();
    showInfoCheckBox = createCheckBox("LBL_SHOW_INFO", dashSettings.getShowInfo());
    extendCheckBox = createCheckBox("LBL_EXTEND", dashSettings.getExtended());
    showGuidesCheckBox = createCheckBox("LBL_SHOW_GUIDES", dashSettings.getShowGuides());
    showSrcLinesCheckBox = createCheckBox("LBL_SHOW_SRC_LINES", dashSettings.getShowSource());

    // Each check box gets its own row, in this order.
    addRow(showInfoCheckBox);
    addRow(extendCheckBox);
    addRow(showGuidesCheckBox);
    addRow(showSrcLinesCheckBox);
  }

  @Override
  protected final boolean checkChanges() {
    TimeRangeDrawing dashSettings = (TimeRangeDrawing) compData.getComponentData();
    // The checks run in a fixed order. For example, if only the source flag differs, the first
    // three comparisons pass and the fourth returns true.
    if (dashSettings.getShowInfo() != showInfoCheckBox.isSelected()) return true;
    if (dashSettings.getExtended() != extendCheckBox.isSelected()) return true;
    if (dashSettings.getShowGuides() != showGuidesCheckBox.isSelected()) return true;
    if (dashSettings.getShowSource() != showSrcLinesCheckBox.isSelected()) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    TimeRangeDrawing dashSettings = (TimeRangeDrawing) compData.getComponentData();
    dashSettings.setShowInfo(showInfoCheckBox.isSelected());
    dashSettings.setExtended(extendCheckBox.isSelected());
    dashSettings.setShowGuides(showGuidesCheckBox.isSelected());
    dashSettings.setShowSource(showSrcLinesCheckBox.isSelected());
  }
}

/*
 * Page version of the ratio-grid display options. initialize builds four check boxes from the
 * owner's RatioGrid data and adds one per row, checkChanges reports whether any box differs from
 * the stored flag, and onDeactivate writes all four back. Both later methods read the box fields,
 * so initialize must have run first.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.RatioGrid;

import javafx.scene.control.CheckBox;

final class DisplayOptionsTab extends Page {
  private FibonacciTabFactory owner;
  private CheckBox showInfoBox, crossGridBox, horizontalDividerBox, verticalDividerBox;

  public DisplayOptionsTab(FibonacciTabFactory owner, SettingsDialog dialog) {
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.owner = owner;
  }
  
  @Override
  protected final void initialize() {
    // The owner's component data is cast to RatioGrid, so the owner must hold ratio-grid data.
    RatioGrid data = (RatioGrid) owner.getComponentData();
    
    showInfoBox = createCheckBox("LBL_SHOW_INFO", data.isShowInfo());
    crossGridBox = createCheckBox("LBL_SHOW_CROSS_GRID", data.isShowCrossGrid());
    horizontalDividerBox = createCheckBox("LBL_SHOW_HORIZONTAL_DIVIDER", data.isShowHorizontalDivider());
    verticalDividerBox = createCheckBox("LBL_SHOW_VERTICAL_DIVIDER", data.isShowVerticalDivider());
    
    addRow(showInfoBox);
    addRow(crossGridBox);
    addRow(horizontalDividerBox);
    addRow(verticalDividerBox);
  }
  
  @Override
  protected final boolean checkChanges() {
    RatioGrid data = (RatioGrid) owner.getComponentData();
    // Returns on the first difference; false only when all four flags match.
    if (data.isShowInfo() != showInfoBox.isSelected()) return true;
    if (data.isShowCrossGrid() != crossGridBox.isSelected()) return true;
    if (data.isShowHorizontalDivider() != horizontalDividerBox.isSelected()) return true;
    if (data.isShowVerticalDivider() != verticalDividerBox.isSelected()) return true;
    return false;
  }
  
  @Override
  protected final void onDeactivate() {
    // All four flags are written on each deactivation, changed or not.
    RatioGrid data = (RatioGrid) owner.getComponentData();
    data.setShowInfo(showInfoBox.isSelected());
    data.setShowCrossGrid(crossGridBox.isSelected());
    data.setShowHorizontalDivider(horizontalDividerBox.isSelected());
    data.setShowVerticalDivider(verticalDividerBox.isSelected());
  }
}

/*
 * Settings page for a range drawing's label alignment and its top and bottom values. initialize
 * seeds an alignment combo and two spinners, both sharing the range tool's spinner model, from the
 * owner's RangeDrawing. checkChanges compares them with the stored values, and onDeactivate writes
 * them back, keeping the larger value on top.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.RangeTool;
import app.drawing2.RangeDrawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

final class LabelSettingsTab extends Page {
  
  private ComponentAlignTab owner;

  private ComboBox alignCombo;
  private Spinner topValueSpinner;
  private Spinner bottomValueSpinner;

  public LabelSettingsTab(ComponentAlignTab owner, SettingsDialog dialog) {
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.owner = owner;
  }
  
  @Override
  protected final void initialize() {
    RangeTool comp = (RangeTool) owner.getComponent();
    RangeDrawing data = (RangeDrawing) owner.getComponentData();
    
    alignCombo = createComboBox(new Enums.Align[] { Enums.Align.LEFT, Enums.Align.MIDDLE, Enums.Align.RIGHT }, data.getRangeAlign());
    topValueSpinner = createSpinner(comp.getSpinnerModel(), data.getPoint(Enums.Coordinate.TOP_LEFT).getValue());
    bottomValueSpinner = createSpinner(comp.getSpinnerModel(), data.getPoint(Enums.Coordinate.BOTTOM_RIGHT).getValue());
    
    addLabeledRow("LBL_ALIGN", alignCombo);
    addLabeledRow("LBL_TOP_VALUE", topValueSpinner);
    addLabeledRow("LBL_BOTTOM_VALUE", bottomValueSpinner);
  }
  
  @Override
  protected final boolean checkChanges() {
    RangeDrawing data = (RangeDrawing) owner.getComponentData();
    // Align values are enum constants, so reference comparison detects a change.
    if (data.getRangeAlign() != alignCombo.getValue()) return true;
    if (data.getPoint(Enums.Coordinate.TOP_LEFT).getValue() != CommonUtils.toDouble(topValueSpinner.getValue())) return true;
    if (data.getPoint(Enums.Coordinate.BOTTOM_RIGHT).getValue() != CommonUtils.toDouble(bottomValueSpinner.getValue())) return true;
    return false;
  }
  
  @Override
  protected final void onDeactivate() {
    RangeTool comp = (RangeTool) owner.getComponent();
    RangeDrawing data = (RangeDrawing) owner.getComponentData();
    data.setRangeAlign((Enums.Align) alignCombo.getValue());
    
    double tval = CommonUtils.toDouble(topValueSpinner.getValue());
    double bval = CommonUtils.toDouble(bottomValueSpinner.getValue());
    // Reorders the pair so top is never below bottom: top 10 and bottom 25 are swapped, storing 25
    // at TOP_LEFT and 10 at BOTTOM_RIGHT.
    if (tval < bval) {
      double tmp = tval;
      tval = bval;
      bval = tmp;
    }
    // Each value passes through the spinner model's toRangeValue before it is stored on the point.
    data.getPoint(Enums.Coordinate.TOP_LEFT).setValue(comp.getSpinnerModel().toRangeValue(tval));
    data.getPoint(Enums.Coordinate.BOTTOM_RIGHT).setValue(comp.getSpinnerModel().toRangeValue(bval));
  }
}

/*
 * JavaFX settings page for a wedge drawing that reads and writes the owner's WedgeFigure component
 * data. initialize builds the type, line-count and line-method lists plus four display check boxes
 * from that data. checkChanges reports whether any control differs from the data, and onDeactivate
 * copies the controls back. The line method is held as one of two localized strings, and the line
 * count as a NameValue whose value is the count.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.WedgeType;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.WedgeFigure;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

final class WedgeGeneralTab extends Page
{
  /**
   * Dialog that supplies the WedgeFigure component data this page edits.
   */
  private WedgeTab owner;
  private CheckBox showInfoBox, showAngleBox, showMiddleLineBox, extendBox;
  private ComboBox typeCombo, linesCombo, methodCombo;

  public WedgeGeneralTab(WedgeTab owner, SettingsDialog parent)
  {
    super(parent, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.owner=owner;
  }

  @Override
  protected final void initialize()
  {
    WedgeFigure settings=(WedgeFigure)owner.getComponentData();

    // Every WedgeType is offered, with the stored type preselected.
    typeCombo=createComboBox(WedgeType.values(), settings.getWedgeType());

    // Five choices of 2, 4, 6, 8 and 10 lines, each labelled through ACTION_LINES with its count
    // and carrying that count as its value.
    List<NameValue> list=CommonUtils.toList(new NameValue(getString("ACTION_LINES", 2), 2), new NameValue(getString("ACTION_LINES", 4), 4), new NameValue(getString("ACTION_LINES", 6), 6),
        new NameValue(getString("ACTION_LINES", 8), 8), new NameValue(getString("ACTION_LINES", 10), 10));
    // Preselects the entry whose value matches the stored line count; for example, a count of 6
    // selects the third entry.
    linesCombo=createComboBox(list, CommonUtils.findItemByValue(list, settings.getLineCount()));

    // Angle is selected when isUseAngle is true and Time/Price otherwise; the choice is later read
    // back by string comparison.
    methodCombo=createComboBox(new String[] { getString("LBL_ANGLE"), getString("LBL_TIME_PRICE") }, settings.isUseAngle() ? getString("LBL_ANGLE") : getString("LBL_TIME_PRICE"));

    showInfoBox=createCheckBox("LBL_SHOW_INFO", settings.getShowInfo());
    showAngleBox=createCheckBox("LBL_SHOW_ANGLE", settings.getShowAngle());
    showMiddleLineBox=createCheckBox("LBL_SHOW_MIDDLE_LINE", settings.getShowMidLine());
    extendBox=createCheckBox("LBL_EXTEND", settings.getExtended());

    // Three labelled rows come first, followed by four check boxes that each span two columns.
    addLabeledRow("LBL_TYPE", typeCombo);
    addLabeledRow("LBL_LINES", linesCombo);
    addLabeledRow("LBL_LINE_METHOD", methodCombo);
    addWideNode(showInfoBox, 2);
    addWideNode(showAngleBox, 2);
    addWideNode(showMiddleLineBox, 2);
    addWideNode(extendBox, 2);
  }

  @Override
  protected final boolean checkChanges()
  {
    WedgeFigure settings=(WedgeFigure)owner.getComponentData();
    // The first mismatch returns true, and the enum type is compared by identity.
    if (settings.getWedgeType() != typeCombo.getValue()) return true;
    if (settings.getShowInfo() != showInfoBox.isSelected()) return true;
    if (settings.getShowAngle() != showAngleBox.isSelected()) return true;
    if (settings.getShowMidLine() != showMiddleLineBox.isSelected()) return true;
    if (settings.getExtended() != extendBox.isSelected()) return true;
    // Compares the NameValue selected in linesCombo, if any.
    if (linesCombo.getValue() != null && settings.getLineCount() != CommonUtils.asInt(((NameValue)linesCombo.getValue()).getValue())) return true;
    // Use-angle is true exactly when the selected string equals the localized LBL_ANGLE text,
    // which matches how initialize chose the selection.
    if (settings.isUseAngle() != CommonUtils.areEqual(methodCombo.getValue(), getString("LBL_ANGLE"))) return true;
    return false;
  }

  /**
   * Copies every control into the component data when the page is left. The line count is
   * copied only when a NameValue is selected.
   */
  @Override
  protected final void onDeactivate()
  {
    WedgeFigure settings=(WedgeFigure)owner.getComponentData();
    settings.setWedgeType((WedgeType)typeCombo.getValue());
    settings.setShowInfo(showInfoBox.isSelected());
    settings.setShowAngle(showAngleBox.isSelected());
    settings.setShowMidLine(showMiddleLineBox.isSelected());
    settings.setExtended(extendBox.isSelected());
    if (linesCombo.getValue() != null) settings.setLineCount(CommonUtils.asInt(((NameValue)linesCombo.getValue()).getValue()));
    // Selecting Time/Price stores false.
    settings.setUseAngle(CommonUtils.areEqual(methodCombo.getValue(), getString("LBL_ANGLE")));
  }

}

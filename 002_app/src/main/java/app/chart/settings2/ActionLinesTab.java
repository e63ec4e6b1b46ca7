/*
 * JavaFX settings page for the same channel properties. initialize builds a line-count combo and
 * five labelled checkboxes from the channel. checkChanges compares each control with the channel's
 * current value, and onDeactivate writes all controls back. Every method fetches the channel
 * afresh as the owner's component study cast to FibChannel, and the controls created in initialize
 * are the state the other two methods read.
 */
package app.chart.settings2;

import java.util.ArrayList;
import java.util.List;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.FibChannel;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Messages;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

final class ActionLinesTab extends Page {

  private CheckBox infoCheck;
  private CheckBox middleLineCheck, angleCheck, extendCheck, extendLeftCheck;

  private ComboBox linesCombo;

  /**
   * Dialog whose component supplies the channel; it is kept so that each method can look the
   * channel up again.
   */
  private ActionLinesPage owner;

  public ActionLinesTab(ActionLinesPage owner, SettingsDialog dlg) {
    super(dlg, "TAB_GENERAL", "MSG_COMPONENT_GENERAL"); //$NON-NLS-1$ //$NON-NLS-2$
    this.owner = owner;
  }

  @Override
  protected final void initialize() {
    FibChannel chan = (FibChannel)owner.getComponent().getStudy();

    List<NameValue> nvs= new ArrayList<>();
    nvs.add(new NameValue(Messages.getString("ACTION_LINES", 2), 2));
    nvs.add(new NameValue(Messages.getString("ACTION_LINES", 4), 4));
    nvs.add(new NameValue(Messages.getString("ACTION_LINES", 6), 6));
    nvs.add(new NameValue(Messages.getString("ACTION_LINES", 8), 8));
    nvs.add(new NameValue(Messages.getString("ACTION_LINES", 10), 10));

    // Starts at 2 lines and takes the entry whose value matches the channel's count, so a count of
    // 10 selects the last entry.
    NameValue selected = nvs.get(0);
    for (NameValue nv: nvs)
      if (CommonUtils.toInt(nv.getValue())==chan.getLineCount()) selected = nv;

    linesCombo = createComboBox(nvs.toArray(), selected);

    infoCheck = createCheckBox("LBL_SHOW_INFO", chan.getShowInfo());
    angleCheck = createCheckBox("LBL_SHOW_ANGLE", chan.getShowAngle());
    middleLineCheck = createCheckBox("LBL_SHOW_MIDDLE_LINE", chan.getShowMidLine());
    extendCheck = createCheckBox("LBL_EXTEND", chan.getExtended());
    extendLeftCheck = createCheckBox("LBL_EXTEND_LINE_LEFT", chan.getExtendLeft());

    addLabeledRow("LBL_LINES", linesCombo);
    // Checkbox rows pass an empty label key because each checkbox was already created with its own
    // message key.
    addLabeledRow("", infoCheck);
    addLabeledRow("", angleCheck);
    addLabeledRow("", middleLineCheck);
    addLabeledRow("", extendCheck);
    addLabeledRow("", extendLeftCheck);
  }

  @Override
  protected final boolean checkChanges() {
    FibChannel chan = (FibChannel)owner.getComponent().getStudy();
    if (chan.getShowInfo()!=infoCheck.isSelected()) return true;
    if (chan.getShowAngle()!=angleCheck.isSelected()) return true;
    if (chan.getShowMidLine()!=middleLineCheck.isSelected()) return true;
    if (chan.getExtended()!=extendCheck.isSelected()) return true;
    if (chan.getExtendLeft()!=extendLeftCheck.isSelected()) return true;

    NameValue nv = (NameValue)linesCombo.getValue();
    if (nv!=null && chan.getLineCount()!=CommonUtils.toInt(nv.getValue())) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    FibChannel chan = (FibChannel)owner.getComponent().getStudy();
    chan.setShowInfo(infoCheck.isSelected());
    chan.setShowAngle(angleCheck.isSelected());
    chan.setShowMidLine(middleLineCheck.isSelected());
    chan.setExtended(extendCheck.isSelected());
    chan.setExtendLeft(extendLeftCheck.isSelected());

    NameValue nv = (NameValue)linesCombo.getValue();
    if (nv!=null) chan.setLineCount(CommonUtils.toInt(nv.getValue()));
  }
}

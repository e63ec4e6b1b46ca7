/*
 * Provides the JavaFX general page for a fork drawing, with fork type, four line editors, line
 * count and show-info. initialize seeds the controls from the owner's ForkDrawing and lays them
 * out as labelled rows. checkChanges compares each control with the model, and onDeactivate writes
 * them back in the same order.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.ForkComponent;
import app.drawing2.ForkDrawing;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.ForkType;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

final class LinesSettingsTab extends Page {
  private CheckBox showInfoBox;
  private ForkComponent owner;
  private ComboBox linesCombo;
  private ComboBox typeCombo;
  private LineSettingsBox anchorLinePicker;
  private LineSettingsBox upperLinePicker;
  private LineSettingsBox medianLinePicker;
  private LineSettingsBox lowerLinePicker;

  public LinesSettingsTab(SettingsDialog lddf, ForkComponent lines) {
    super(lddf, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    owner = lines;
  }

  @Override
  protected final void initialize() {
    ForkDrawing fork = owner.getForkModel();
    typeCombo = createComboBox(ForkType.values(), fork.getForkType());

    anchorLinePicker = new LineSettingsBox(fork.getAnchorLine().getLineSettings(), owner.getChartTheme(), true);
    upperLinePicker = new LineSettingsBox(fork.getUpperLine().getLineSettings(), owner.getChartTheme(), true);
    medianLinePicker = new LineSettingsBox(fork.getMedianLine().getLineSettings(), owner.getChartTheme(), true);
    lowerLinePicker = new LineSettingsBox(fork.getLowerLine().getLineSettings(), owner.getChartTheme(), true);

    List<NameValue> list = new ArrayList<>();
    list.add(new NameValue(getMessage("ACTION_LINES", 2), 2));
    list.add(new NameValue(getMessage("ACTION_LINES", 4), 4));
    list.add(new NameValue(getMessage("ACTION_LINES", 6), 6));
    list.add(new NameValue(getMessage("ACTION_LINES", 8), 8));
    list.add(new NameValue(getMessage("ACTION_LINES", 10), 10));

    // Defaults to the first choice, 2 lines; a fork count matching another choice, such as 8,
    // selects that entry instead.
    NameValue nvItem = list.get(0);
    for (NameValue nv : list) {
      if (CommonUtils.asInt(nv.getValue()) == fork.getLineCount()) {
        nvItem = nv;
      }
    }
    linesCombo = createComboBox(list, nvItem);

    showInfoBox = createCheckBox("LBL_SHOW_INFO", fork.getShowInfo());

    addLabeledRow("LBL_TYPE", typeCombo);
    addLabeledRow("LBL_ANCHOR_LINE", anchorLinePicker);
    addLabeledRow("LBL_UPPER_LINE", upperLinePicker);
    addLabeledRow("LBL_MEDIAN_LINE", medianLinePicker);
    addLabeledRow("LBL_LOWER_LINE", lowerLinePicker);
    addLabeledRow("LBL_LINES", linesCombo);
    // The show-info checkbox was built with LBL_SHOW_INFO, so its row gets an empty label key.
    addLabeledRow("", showInfoBox);
  }

  @Override
  protected final boolean checkChanges() {
    ForkDrawing fork = owner.getForkModel();
    // Fork types are enum constants, so identity comparison is enough.
    if (fork.getForkType() != typeCombo.getValue()) {
      return true;
    }

    if (fork.getShowInfo() != showInfoBox.isSelected()) {
      return true;
    }

    NameValue nvItem = (NameValue) linesCombo.getValue();
    if (nvItem != null && fork.getLineCount() != CommonUtils.asInt(nvItem.getValue())) {
      return true;
    }
    // Each line is compared as a whole against the settings its editor currently builds.
    if (!CommonUtils.areEqual(fork.getAnchorLine(), anchorLinePicker.getSettings())) {
      return true;
    }
    if (!CommonUtils.areEqual(fork.getUpperLine(), upperLinePicker.getSettings())) {
      return true;
    }
    if (!CommonUtils.areEqual(fork.getMedianLine(), medianLinePicker.getSettings())) {
      return true;
    }
    if (!CommonUtils.areEqual(fork.getLowerLine(), lowerLinePicker.getSettings())) {
      return true;
    }
    return false;
  }

  @Override
  protected final void onDeactivate() {
    ForkDrawing fork = owner.getForkModel();
    fork.setForkType((ForkType) (typeCombo.getValue()));
    fork.setShowInfo(showInfoBox.isSelected());

    NameValue nvItem = (NameValue) linesCombo.getValue();
    if (nvItem != null) {
      fork.setLineCount(CommonUtils.asInt(nvItem.getValue()));
    }

    fork.setAnchorLine(anchorLinePicker.getSettings());
    fork.setUpperLine(upperLinePicker.getSettings());
    fork.setMedianLine(medianLinePicker.getSettings());
    fork.setLowerLine(lowerLinePicker.getSettings());
  }
}

/*
 * Edits the label font, text colour and line style of the ElliottWave study behind the owner's
 * component, as one page of the settings dialog. initialize fills the controls from the study.
 * updateEnabledState disables the controls that a checked "use default" box overrides.
 * checkChanges reports whether the controls differ from the study, and onDeactivate writes them
 * back. A checked "use default" box stands for null font, colour and dash values in the study, and
 * for a line width of -1.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;

import javafx.scene.control.CheckBox;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.ElliottWave;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;

/** Format settings for the component label and line options. */
final class ElliottFormatTab extends Page {
  private ElliottWaveSettingsTabs owner;
  private FontPickerBox fontChooser;
  private CheckBox useDefaultFont, useDefaultLine;
  private FXColorMenuButton lineColorPicker;
  private LineWidthMenuButton lineOptions;
  private LineDashMenuButton lineStyleOption;

  /**
   * owner is assigned before the superclass constructor runs, so it is already set for anything
   * that constructor reaches.
   */
  public ElliottFormatTab(ElliottWaveSettingsTabs owner, SettingsDialog parent) {
    this.owner = owner;
    super(parent, "TAB_FORMAT", "MSG_COMPONENT_FORMAT");
  }

  @Override
  protected void initialize() {
    var wave = (ElliottWave) owner.getComponent().getStudy();

    // Both boxes share one label key; the row each is placed in below tells them apart.
    useDefaultFont = createCheckBox("LBL_USE_DEFAULT", wave.hasNoFont());
    useDefaultLine = createCheckBox("LBL_USE_DEFAULT", wave.isWidthDefault());
    fontChooser = createFontPicker(wave.getFont(), owner.getComponent().getTextColor());
    lineColorPicker = createColorPicker(owner.getComponent().getLineColor());
    lineOptions = createLineWidthButton(wave.getLineWidth());
    lineStyleOption = createLineDashButton(wave.getDashPattern());

    addLabeledRow("LBL_FONT", createRow(fontChooser, useDefaultFont));
    addLabeledRow("LBL_LINE", createRow(lineColorPicker, lineOptions, lineStyleOption, useDefaultLine));
  }

  @Override
  public void updateEnabledState() {
    // The font picker follows only its own box, while the three line controls also stay disabled
    // whenever the page itself is disabled.
    fontChooser.setDisable(useDefaultFont.isSelected());
    lineOptions.setDisable(isDisable() || useDefaultLine.isSelected());
    lineStyleOption.setDisable(isDisable() || useDefaultLine.isSelected());
    lineColorPicker.setDisable(isDisable() || useDefaultLine.isSelected());
  }

  @Override
  protected boolean checkChanges() {
    boolean changed = false;
    var wave = (ElliottWave) owner.getComponent().getStudy();
    // Check label
    boolean b = wave.hasNoFont();
    // Returns at the first difference. Flipping the default-font box counts as a change by itself,
    // and font and colour are compared only while a custom font is chosen.
    if (b != useDefaultFont.isSelected()) return true;
    if (!useDefaultFont.isSelected()) {
      if (!CommonUtils.isEqual(wave.getFont(), fontChooser.getAwtFont())) return true;
      if (!CommonUtils.isEqual(wave.getTextColor(), fontChooser.getAwtColor())) return true;
    }
    // Check Line
    if (wave.isWidthDefault() != useDefaultLine.isSelected()) return true;
    // Line colour, dash and width are compared only when the default box is cleared; the width is
    // compared exactly with !=.
    if (!useDefaultLine.isSelected()) {
      if (!CommonUtils.isEqual(wave.getLineColor(), lineColorPicker.getAwtColor())) return true;
      if (!CommonUtils.isEqual(wave.getDashPattern(), lineStyleOption.getDashPattern())) return true;
      if (wave.getLineWidth() != lineOptions.getLineWidth()) return true;
    }
    
    return changed;
  }

  @Override
  protected void onDeactivate() {
    // Handle Label
    var wave = (ElliottWave) owner.getComponent().getStudy();
    // A checked box writes null for both font and colour; otherwise the picker's AWT font and
    // colour are stored.
    if (useDefaultFont.isSelected()) {
      wave.setFont(null);
      wave.setTextColor(null);
    } else {
      wave.setFont(fontChooser.getAwtFont());
      wave.setTextColor(fontChooser.getAwtColor());
    }
    // Line
    if (useDefaultLine.isSelected()) {
      wave.setLineColor(null);
      wave.setDashPattern(null);
      wave.setLineWidth(-1f);
    } else {
      // The colour is written only when it differs from the component's current line colour, so an
      // untouched picker leaves the study's colour as it is.
      if (!CommonUtils.isEqual(owner.getComponent().getLineColor(), lineColorPicker.getAwtColor())) {
        wave.setLineColor(lineColorPicker.getAwtColor());
      }
      wave.setDashPattern(lineStyleOption.getDashPattern());
      wave.setLineWidth(lineOptions.getLineWidth());
    }
  }
}

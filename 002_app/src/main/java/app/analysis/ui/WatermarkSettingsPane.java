/*
 * Reads the chart's watermark settings into controls in initialize, keeps their enabled states in
 * step through refreshControls, and writes every control back into the same settings object in
 * onDeactivate. Nothing is written while the controls change; values reach the chart only when the
 * page is deactivated. Each font picker is usable only while both the show box and its own enabled
 * box are checked. The color button is usable only while the watermark shows and the default color
 * box is clear.
 */
package app.analysis.ui;

import app.chart.ChartSettings;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import com.melsanex.platform.common.Enums.Location;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;

/**
 * Watermark tab of the chart settings dialog: whether the watermark shows, the symbol and
 * description fonts and whether each shows, the color (or the theme's default), the opacity in
 * percent and the location. Controls other than the show box are disabled while it is clear.
 */
public final class WatermarkSettingsPane extends ChartSettingsPage {
  private CheckBox showBox, useDefaultBox, symbolBox, descBox;
  private FontPickerBox symbolFont, descFont;
  private FXColorMenuButton colorButton;
  private Slider opacitySlider;
  private ComboBox locationCombo;

  public WatermarkSettingsPane(ChartSettingsDialog dialog) {
    super(dialog, "TAB_WATERMARK", "MSG_WATERMARK");
  }

  @Override
  protected final void initialize() {
    ChartSettings settings = getChart().getSettings();
    showBox = createCheckBox("LBL_SHOW_WATERMARK", settings.isWatermarkEnabled());
    symbolFont = createFontPicker(settings.getSymbolFont());
    symbolBox = createCheckBox("LBL_ENABLED", settings.isShowSymbol());
    descFont = createFontPicker(settings.getDescFont());
    descBox = createCheckBox("LBL_ENABLED", settings.isShowDesc());
    colorButton = createColorPicker(settings.getWatermarkColor());
    useDefaultBox = createCheckBox("LBL_USE_DEFAULT", settings.isUseDefaultColor());
    opacitySlider = new Slider(1, 100, settings.getWatermarkOpacity());
    Label opacityLabel = new Label(settings.getWatermarkOpacity() + "%");
    // The label shows the slider as a whole percent by truncation: a value of 37.6 shows 37%,
    // while onDeactivate rounds the same value to 38.
    opacitySlider.valueProperty().addListener((o, a, b) -> opacityLabel.setText(b.intValue() + "%"));
    locationCombo = createComboBox(Location.values(), settings.getWatermarkLocation());
    addRow(createSpacer(0), showBox);
    addLabeledRow("LBL_SYMBOL_FONT", createRow(symbolFont, symbolBox));
    addLabeledRow("LBL_DESCRIPTION_FONT", createRow(descFont, descBox));
    addLabeledRow("LBL_COLOR", createRow(colorButton, useDefaultBox));
    addLabeledRow("LBL_OPACITY", createRow(opacitySlider, opacityLabel));
    addLabeledRow("LBL_LOCATION", locationCombo);
    // Only the check boxes change which controls are usable, so only they re-run refreshControls;
    // the call after the loop sets the states for the loaded values.
    for (CheckBox box : new CheckBox[] {showBox, useDefaultBox, symbolBox, descBox}) box.setOnAction(e -> refreshControls());
    refreshControls();
  }

  private void refreshControls() {
    boolean off = !showBox.isSelected();
    colorButton.setDisable(off || useDefaultBox.isSelected());
    useDefaultBox.setDisable(off);
    opacitySlider.setDisable(off);
    symbolBox.setDisable(off);
    descBox.setDisable(off);
    symbolFont.setDisable(off || !symbolBox.isSelected());
    descFont.setDisable(off || !descBox.isSelected());
    locationCombo.setDisable(off);
  }

  @Override
  protected final void onDeactivate() {
    ChartSettings settings = getChart().getSettings();
    settings.setWatermarkEnabled(showBox.isSelected());
    settings.setUseDefaultColor(useDefaultBox.isSelected());
    // A watermark in the default color stores no color of its own.
    settings.setWatermarkColor(useDefaultBox.isSelected() ? null : colorButton.getAwtColor());
    // A font is stored even while its show box is clear, so the disabled picker's font is still
    // kept in the settings.
    settings.setSymbolFont(symbolFont.getAwtFont());
    settings.setDescFont(descFont.getAwtFont());
    settings.setWatermarkOpacity((int)Math.round(opacitySlider.getValue()));
    settings.setWatermarkLocation((Location)locationCombo.getValue());
    settings.setShowDesc(descBox.isSelected());
    settings.setShowSymbol(symbolBox.isSelected());
  }
}

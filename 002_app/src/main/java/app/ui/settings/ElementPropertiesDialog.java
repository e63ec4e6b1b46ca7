/*
 * Builds a JavaFX properties dialog for one chart element, with one constructor each for a bar
 * row, a marker, a guide and an indicator. Each constructor seeds its controls from the element's
 * current values and lays them out in a grid. It also wires an OK button that copies every control
 * back, saves or applies the result and closes the dialog, with Cancel added alongside. Each also
 * passes a Runnable to setCloseAction that recomputes which controls are disabled, and for markers
 * and guides whether OK is disabled.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;

import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.ValidatedDialog;

import java.awt.Color;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class ElementPropertiesDialog extends ValidatedDialog {

  /**
   * A null fixed width means automatic width: the spinner then starts at 2 and the auto-width box
   * starts ticked.
   */
  public ElementPropertiesDialog(BarSettingRow row) {
    super(false);
    setIcon(Icon.PENCIL);
    setTitle(getMessage("TITLE_BAR_PROPERTIES", row.getDescriptor().getLabel()));
    
    GridPane grid = createGridPane();
    setContent(grid);
    
    FXColorMenuButton colorButton = createColorButton(row.getColor());
    CheckBox displayEnabledCheck = createCheckBox("LBL_DISPLAY", row.isDisplayed());
    Spinner barWidthSpinner = createSpinner(row.getFixedWidth() == null ? 2 : row.getFixedWidth(), 1, 99, 1);
    CheckBox autoWidthCheck = createCheckBox("LBL_AUTO_WIDTH", row.getFixedWidth() == null);
        
    grid.addRow(0, createLabel("LBL_COLOR"), colorButton);
    grid.addRow(1, createLabel("LBL_BAR_WIDTH_SHORT"), createHBox(barWidthSpinner, autoWidthCheck));
    // The display checkbox is placed only when the descriptor supports disabling; otherwise it
    // cannot change, so saving writes back the row's current displayed state.
    if (row.getDescriptor().isSupportsDisable()) grid.add(displayEnabledCheck, 1, 2);
    
    setCloseAction(()->{
      colorButton.setDisable(!displayEnabledCheck.isSelected());
      autoWidthCheck.setDisable(!displayEnabledCheck.isSelected());
      // The width spinner needs the row displayed and automatic width off; the color button and
      // the auto-width box need only the display box.
      barWidthSpinner.setDisable(!displayEnabledCheck.isSelected() || autoWidthCheck.isSelected());
    });
    
    Button okButton = createButton(e->{
      row.setColor(colorButton.getAwtColor());
      row.setDisplayed(displayEnabledCheck.isSelected());
      // Auto width saves null, otherwise the spinner value as an int, matching how the constructor
      // reads it back.
      row.setFixedWidth(autoWidthCheck.isSelected() ? null : CommonUtils.asInt(barWidthSpinner.getValue()));
      row.save();
      // closeDialog(false) runs only after save returns.
      closeDialog(false);
    });
    addButtons(okButton, createCancelButton());
  }
  

  /**
   * Marker properties. The type combo starts from settings.getMarkerType() and is saved with
   * setMarkerType.
   */
  public ElementPropertiesDialog(MarkerSettingsPane settings, MarkerDescriptor md) {
    super(false);
    setIcon(Icon.PENCIL);
    setTitle(getMessage("TITLE_MARKER_PROPERTIES", md.getLabel()));
    
    // Both combos start on the stored type and size; their values are cast back to
    // Enums.MarkerType and Enums.Size on save.
    ComboBox typeCombo = createComboBox(md.getTypes(), settings.getMarkerType());
    ComboBox sizeCombo = createComboBox(md.getSizes(), settings.getMarkerSize());
    FXColorMenuButton fillColorCheck = createColorButton(settings.getFillColor());
    FXColorMenuButton outlineColorCheck = createColorButton(settings.getOutlineColor());
    CheckBox showCheck = createCheckBox("LBL_ENABLED", settings.isEnabled());
    
    GridPane grid = createGridPane();
    grid.setPadding(createInsets(10, 100, 0, 15));
    setContent(grid);
    // row counts grid rows as they are added, so the optional color rows shift what follows: with
    // color support the enabled box lands in row 4, without it in row 2.
    int row = 0;
    grid.addRow(row++, createLabel("LBL_TYPE"), typeCombo);
    grid.addRow(row++, createLabel("LBL_MARKER_SIZE"), sizeCombo);
    if (md.isSupportsColor()) {
      grid.addRow(row++, createLabel("LBL_FILL_COLOR"), fillColorCheck);
      grid.addRow(row++, createLabel("LBL_OUTLINE_COLOR"), outlineColorCheck);
    }
    if (md.isSupportsDisable())
      grid.add(showCheck, 1, row);
    
    Button okButton = createButton(true, e->{
      settings.setMarkerType((Enums.MarkerType)typeCombo.getValue());
      settings.setMarkerSize((Enums.Size)sizeCombo.getValue());
      settings.setFillColor(fillColorCheck.getAwtColor());
      settings.setOutlineColor(outlineColorCheck.getAwtColor());
      // setEnabled is called even when the checkbox was not shown, in which case it writes back
      // the unchanged initial value.
      settings.setEnabled(showCheck.isSelected());
      settings.save();
      // applyColor is called after save, once all five setters have run.
      settings.applyColor();
      closeDialog(false);
    });
    addButtons(okButton, createCancelButton());
    
    setCloseAction(()->{
      // the default button is only enabled once something was changed
      int modCount = 0;
      // Each comparison ORs in 1 when a control differs from the stored value, so modCount ends
      // non-zero if any of the five differ; it flags a change rather than counting changes.
      modCount |= !CommonUtils.areEqual(fillColorCheck.getAwtColor(), settings.getFillColor()) ? 1 : 0;
      modCount |= !CommonUtils.areEqual(outlineColorCheck.getAwtColor(), settings.getOutlineColor()) ? 1 : 0;
      modCount |= !CommonUtils.areEqual(typeCombo.getValue(), settings.getMarkerType()) ? 1 : 0;
      modCount |= !CommonUtils.areEqual(sizeCombo.getValue(), settings.getMarkerSize()) ? 1 : 0;
      modCount |= showCheck.isSelected() != settings.isEnabled() ? 1 : 0;
      okButton.setDisable(modCount == 0);

      // Unticking the enabled box disables all four value controls but leaves OK governed only by
      // the change check.
      fillColorCheck.setDisable(!showCheck.isSelected());
      outlineColorCheck.setDisable(!showCheck.isSelected());
      typeCombo.setDisable(!showCheck.isSelected());
      sizeCombo.setDisable(!showCheck.isSelected());
    });
  }
  
  public ElementPropertiesDialog(GuideSettingsPane settings, GuideDescriptor gd) {
    super(false);
    setIcon(Icon.PENCIL);
    setTitle(getMessage("TITLE_SDK_GUIDE_PROPERTIES", gd.getLabel()));
   
    CheckBox indicatorCheck = createCheckBox("LBL_SHOW_INDICATOR", settings.isShowIndicator());
    CheckBox lineCheck = createCheckBox("LBL_SHOW_LINE", settings.isShowLine());
    // Missing line and label colors fall back by theme, a white line and black label on a dark
    // theme and the reverse on a light one; a missing text color becomes black.
    Color color = settings.getLineColor();
    if (color == null) color = settings.getTheme().isDark() ? Color.white : Color.black;
    FXColorMenuButton lineColorCheck = createColorButton(color);
    
    color = settings.getLabelColor();
    if (color == null) color = settings.getTheme().isDark() ? Color.black : Color.white;
    FXColorMenuButton labelColorCheck = createColorButton(color);
    
    FXColorMenuButton textColorCheck = createColorButton(settings.getTextColor() == null ? Color.black : settings.getTextColor());
    
    LineWidthMenuButton widthCombo = createLineWidthButton(settings.getLineWidth());
    LineDashMenuButton patternCombo = createLineDashButton(settings.getDashPattern());
    
    GridPane grid = createGridPane();
    grid.setPadding(createInsets(10, 150, 0, 15));
    setContent(grid);
    int row = 0;
    grid.addRow(row++, createLabel("LBL_LINE_WIDTH"), widthCombo);
    grid.addRow(row++, createLabel("LBL_LINE_STYLE"), patternCombo);
    grid.addRow(row++, createLabel("LBL_LINE_COLOR"), lineColorCheck);
    grid.addRow(row++, createLabel("LBL_LABEL_COLOR"), labelColorCheck);
    grid.addRow(row++, createLabel("LBL_TEXT_COLOR"), textColorCheck);
    // The two checkboxes sit in column 1 under the five labelled rows, at rows 5 and 6.
    grid.add(indicatorCheck, 1, row++);
    grid.add(lineCheck, 1, row++);
    
    Button okButton = createButton(true, e->{
      // Line width and dash pattern are read from their menu buttons' own getters rather than from
      // a combo value.
      settings.setLineWidth(widthCombo.getLineWidth());
      settings.setDashPattern(patternCombo.getDashPattern());
      settings.setLineColor(lineColorCheck.getAwtColor());
      settings.setLabelColor(labelColorCheck.getAwtColor());
      settings.setTextColor(textColorCheck.getAwtColor());
      settings.setShowIndicator(indicatorCheck.isSelected());
      settings.setShowLine(lineCheck.isSelected());
      settings.saveSettings();
      closeDialog(false);
    });
    addButtons(okButton, createCancelButton());
    
    setCloseAction(()->{
      // The label and text color buttons are enabled only while the indicator box is ticked; the
      // line controls stay enabled regardless.
      labelColorCheck.setDisable(!indicatorCheck.isSelected());
      textColorCheck.setDisable(!indicatorCheck.isSelected());
      // the default button is only enabled once something was changed
      int modCount = 0;
      // Seven comparisons cover every control, so OK is enabled when at least one of them differs
      // from the stored settings.
      modCount |= !CommonUtils.areEqual(lineColorCheck.getAwtColor(), settings.getLineColor()) ? 1 : 0;
      modCount |= !CommonUtils.areEqual(textColorCheck.getAwtColor(), settings.getTextColor()) ? 1 : 0;
      modCount |= !CommonUtils.areEqual(labelColorCheck.getAwtColor(), settings.getLabelColor()) ? 1 : 0;
      modCount |= indicatorCheck.isSelected() != settings.isShowIndicator() ? 1 : 0;
      modCount |= lineCheck.isSelected() != settings.isShowLine() ? 1 : 0;
      modCount |= !CommonUtils.areEqual(widthCombo.getLineWidth(), settings.getLineWidth()) ? 1 : 0;
      modCount |= !CommonUtils.areEqual(patternCombo.getDashPattern(), settings.getDashPattern()) ? 1 : 0;
      okButton.setDisable(modCount == 0);
    });
  }

  public ElementPropertiesDialog(IndicatorSettingsFxPanel settings, IndicatorDescriptor id) {
    super(false);
    setIcon(Icon.PENCIL);
    setTitle(getMessage("TITLE_SDK_INDICATOR_PROPERTIES", id.getLabel()));   
    CheckBox enableDisplayCheck = createCheckBox("LBL_ENABLED", settings.isDisplayEnabled());
    
    Color color = settings.getBackgroundColor();
    // A missing background falls back by theme, black on dark and white on light; a missing text
    // color becomes black.
    if (color == null)
      color = settings.getTheme().isDark() ? Color.black : Color.white;
    FXColorMenuButton backgroundColorCheck = createColorButton(color);
    FXColorMenuButton textColorCheck = createColorButton(settings.getTextColor() == null ? Color.BLACK : settings.getTextColor());
    
    // With no stored font, the picker shows ChartDefaults.getLabelFont2() and the use-default box
    // starts ticked.
    FontPickerBox fontInput = createFontPicker(settings.getFont() == null ? ChartDefaults.getLabelFont2() : settings.getFont());
    CheckBox defaultFontCheck = createCheckBox("LBL_USE_DEFAULT", settings.getFont() == null);
    LineWidthMenuButton lineWidthCombo = createLineWidthButton(settings.getLineWidth());
    LineDashMenuButton patternCombo = createLineDashButton(settings.getLineDash());
    
    color = settings.getLineColor();
    if (color == null) color = settings.getTheme().isDark() ? Color.white : Color.black;
    FXColorMenuButton lineColorCheck = createColorButton(color);
    CheckBox displayLineCheck = createCheckBox("LBL_SHOW_LINE", settings.isLineShown());
    CheckBox displayNameCheck = createCheckBox("LBL_SHOW_LABEL", settings.isShowLabel());
    
    GridPane grid = createGridPane();
    grid.setPadding(createInsets(10, 15, 0, 15));
    setContent(grid);
    // Row 0 groups the label controls, row 1 the font and row 2 the line; the master enabled box
    // sits alone in column 1 of row 3.
    grid.addRow(0, createLabel("LBL_LABEL"), createHBox(backgroundColorCheck, textColorCheck, displayNameCheck));
    grid.addRow(1, createLabel("LBL_FONT"), createHBox(fontInput, defaultFontCheck));
    grid.addRow(2, createLabel("LBL_LINE"), createHBox(lineWidthCombo, patternCombo, lineColorCheck, displayLineCheck));
    grid.add(enableDisplayCheck, 1, 3);
    
    Button okButton = createButton(true, e->{
      settings.setBackgroundColor(backgroundColorCheck.getAwtColor());
      settings.setTextColor(textColorCheck.getAwtColor());
      // A ticked default box saves a null font, so the stored value stays "use default" rather
      // than a copy of the default font.
      settings.setFont(defaultFontCheck.isSelected() ? null : fontInput.getAwtFont());
      settings.setLineWidth(lineWidthCombo.getLineWidth());
      settings.setLineDash(patternCombo.getDashPattern());
      settings.setLineColor(lineColorCheck.getAwtColor());
      settings.setLineShown(displayLineCheck.isSelected());
      settings.setDisplayEnabled(enableDisplayCheck.isSelected());
      settings.setShowLabel(displayNameCheck.isSelected());
      // applyChanges runs once, after all nine setters.
      settings.applyChanges();
      closeDialog(false);
    });
    addButtons(okButton, createCancelButton());
    
    setCloseAction(()->{
      // b is the master switch: when it is unticked, every control except the box itself is
      // disabled.
      boolean b = enableDisplayCheck.isSelected();
      // The label background, text color and font controls also need the name label shown; the
      // font picker additionally needs use-default unticked.
      backgroundColorCheck.setDisable(!b || !displayNameCheck.isSelected());
      textColorCheck.setDisable(!b || !displayNameCheck.isSelected());
      fontInput.setDisable(!b || defaultFontCheck.isSelected() || !displayNameCheck.isSelected());
      defaultFontCheck.setDisable(!b || !displayNameCheck.isSelected());
      // Line color, width and dash need the line shown.
      lineColorCheck.setDisable(!b || !displayLineCheck.isSelected());
      lineWidthCombo.setDisable(!b || !displayLineCheck.isSelected());
      patternCombo.setDisable(!b || !displayLineCheck.isSelected());
      displayLineCheck.setDisable(!b);
      displayNameCheck.setDisable(!b);
    });
  }
}

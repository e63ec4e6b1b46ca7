/*
 * Presents a JavaFX format page for a chart drawing, showing font, line and fill rows according to
 * what the drawing supports. initialize reads the drawing's current values into the controls.
 * checkChanges reports whether any shown control now differs from the drawing, and onDeactivate
 * writes the shown controls back. Both use the same support checks as initialize to decide which
 * controls count.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.ChartDrawing;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;

/**
 * JavaFX format page. Unlike FormatSettingsPanel, every control but the font picker is always
 * created; only the rows shown depend on the drawing.
 */
public class FormatTab extends Page {
  private CheckBox enabledBox;
  private FontPickerBox fontPicker;
  private LineDashMenuButton lineStyleBox;
  private LineWidthMenuButton lineWidthBox;
  private FXColorMenuButton fillColorPicker;
  private FXColorMenuButton lineColorPicker;
  protected AbstractDrawComponent component;

  public FormatTab(SettingsDialog lddf, AbstractDrawComponent ad) {
    super(lddf, "TAB_FORMAT", "MSG_COMPONENT_FORMAT");
    component = ad;
  }

  @Override
  protected void initialize() {
    ChartDrawing study = component.getStudy();

    // updateEnabledState dereferences fillColorPicker and enabledBox without null checks, so both
    // are built before any row is added and before it runs.
    lineColorPicker = createColorPicker(component.getLineColor7());
    lineWidthBox = createLineWidthButton(study.getLineWidth());
    lineStyleBox = createLineDashButton(study.getDashPattern());
    fillColorPicker = createColorPicker(component.getFillColor2());
    enabledBox = createCheckBox("LBL_ENABLED", study.isFill());

    // Only a drawing with text has a font to pick.
    if (study.hasText() || study.canStyleText()) {
      fontPicker = createFontPicker(study.getFont(), component.getTextColor());
      addLabeledRow("LBL_FONT", fontPicker);
    }
    if (study.supportsDefaultOutline()) {
      addLabeledRow("LBL_LINE", createRow(lineColorPicker, lineWidthBox, lineStyleBox));
    }
    if (study.supportsFill()) {
      if (study.supportsDefaultFill()) {
        addLabeledRow("LBL_FILL_COLOR", createRow(fillColorPicker, enabledBox));
      } else {
        addLabeledRow("LBL_FILL_COLOR", fillColorPicker);
      }
    }
    updateEnabledState();
  }

  @Override
  public final void updateEnabledState() {
    // The picker is disabled when the whole page is disabled, or when fill is unchecked on a
    // drawing with a default fill. A drawing without default fill never shows the checkbox, so its
    // picker stays enabled whatever enabledBox holds.
    fillColorPicker.setDisable(isDisable() || (!enabledBox.isSelected() && component.getStudy().supportsDefaultFill()));
  }

  @Override
  protected boolean checkChanges() {
    ChartDrawing study = component.getStudy();
    if (study.hasText() || study.canStyleText()) {
      // Font and font colour are compared whenever the font row is shown, including for
      // text-only drawings.
      if (!CommonUtils.areEqual(study.getFont(), fontPicker.getAwtFont())) {
        return true;
      }
      if (!CommonUtils.areEqual(study.getTextColor(), fontPicker.getAwtColor())) {
        return true;
      }
    }
    if (study.supportsDefaultOutline()) {
      // Line colour is compared against the component's colour, while dash and width come from the
      // drawing itself.
      if (!CommonUtils.areEqual(component.getLineColor7(), lineColorPicker.getAwtColor())) {
        return true;
      }
      if (!CommonUtils.areEqual(study.getDashPattern(), lineStyleBox.getDashPattern())) {
        return true;
      }
      if (study.getLineWidth() != lineWidthBox.getLineWidth()) {
        return true;
      }
    }
    // initialize always sets fillColorPicker, so supportsFill alone decides this branch.
    if (study.supportsFill() && fillColorPicker != null) {
      if (study.supportsDefaultFill() && study.isFill() != enabledBox.isSelected()) {
        return true;
      }
      if (!CommonUtils.areEqual(component.getFillColor2(), fillColorPicker.getAwtColor())) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onDeactivate() {
    ChartDrawing study = component.getStudy();
    if (study.hasText() || study.canStyleText()) {
      study.setFont(fontPicker.getAwtFont());
      study.setTextColor(fontPicker.getAwtColor());
    }
    if (study.supportsDefaultOutline()) {
      if (!CommonUtils.areEqual(component.getLineColor7(), lineColorPicker.getAwtColor())) {
        study.setLineColor(lineColorPicker.getAwtColor());
      }
      study.setDashPattern(lineStyleBox.getDashPattern());
      study.setLineWidth(lineWidthBox.getLineWidth());
    }
    if (study.supportsFill() && fillColorPicker != null) {
      if (study.supportsDefaultFill()) {
        study.setFill(enabledBox.isSelected());
      }
      if (!CommonUtils.areEqual(component.getFillColor2(), fillColorPicker.getAwtColor())) {
        study.setFillColor(fillColorPicker.getAwtColor());
      }
    }
  }
}

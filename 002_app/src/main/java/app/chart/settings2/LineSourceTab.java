/*
 * Adds a source-line row of color, width and dash controls to a quad line's standard JavaFX format
 * tab. Each override calls the FormatTab version first, so the standard rows, checks and writes
 * still run, then handles the three extra controls. The values live on the line's StrokedDrawing,
 * read fresh in each method. The color is seeded from the QuadLine's getLineColor6 but written
 * through the study's setSourceLineColor.
 */
package app.chart.settings2;

import app.dialog.SettingsDialog;
import app.drawing.QuadLine;
import app.drawing2.StrokedDrawing;
import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import com.melsanex.common.CommonUtils;

/**
 * Format tab of a quad line: the standard rows plus a row for the source line's color, width and
 * dash, kept in the line's StrokedDrawing.
 */
final class LineSourceTab extends FormatTab {
  private FXColorMenuButton sourceColorPicker;
  private LineWidthMenuButton sourceWidthBox;
  private LineDashMenuButton sourceDashBox;

  LineSourceTab(SettingsDialog dialog, QuadLine quad) {
    super(dialog, quad);
  }

  @Override
  protected final void initialize() {
    super.initialize();
    // The width is seeded from the effective line width, not a stored source width, and it is
    // written back with setSourceLineWidth.
    StrokedDrawing study = (StrokedDrawing)component.getStudy();
    sourceColorPicker = createColorPicker(((QuadLine)component).getLineColor6());
    sourceWidthBox = new LineWidthMenuButton(study.getEffectiveLineWidth());
    sourceDashBox = new LineDashMenuButton(study.getSourceLineDash());
    addLabeledRow("LBL_SOURCE_LINE", createRow(sourceColorPicker, sourceWidthBox, sourceDashBox));
  }

  @Override
  protected final boolean checkChanges() {
    // A change on the standard rows settles the answer without reading the source-line controls.
    if (super.checkChanges()) return true;
    StrokedDrawing study = (StrokedDrawing)component.getStudy();
    // The color is compared with getLineColor6, the same value initialize seeded from, so an
    // untouched picker reports no change.
    return !CommonUtils.areEqual(((QuadLine)component).getLineColor6(), sourceColorPicker.getAwtColor())
        || study.getEffectiveLineWidth() != sourceWidthBox.getLineWidth()
        || !CommonUtils.areEqual(study.getSourceLineDash(), sourceDashBox.getDashPattern());
  }

  @Override
  protected final void onDeactivate() {
    // The standard format values are written first; the source-line values then go to the study.
    super.onDeactivate();
    StrokedDrawing study = (StrokedDrawing)component.getStudy();
    study.setSourceLineColor(sourceColorPicker.getAwtColor());
    study.setSourceLineWidth(sourceWidthBox.getLineWidth());
    study.setSourceLineDash(sourceDashBox.getDashPattern());
  }
}

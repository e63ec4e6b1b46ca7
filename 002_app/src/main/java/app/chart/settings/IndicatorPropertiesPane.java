/*
 * Lets the user edit a chart indicator's line width, dash pattern and line, label and text colors
 * in a JavaFX dialog. The constructor does all the work: it seeds five controls from the
 * indicator, lays them out as labelled grid rows and adds OK and Cancel buttons. OK copies every
 * value back, turning each JavaFX color into an AWT color with UiUtil.toAwtColor before it is
 * stored. Cancel comes from createCancelButton and writes nothing.
 */
package app.chart.settings;

import app.layout.UiUtil;
import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.ValidatedDialog;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.IndicatorInfo;

import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;

/**
 * Edits one chart indicator's line width, dash, line color, label color and text color. OK writes
 * them into the IndicatorInfo; Cancel leaves it untouched. The JavaFX counterpart of
 * IndicatorPropertiesDialog.
 */
public final class IndicatorPropertiesPane extends ValidatedDialog {
  public IndicatorPropertiesPane(IndicatorInfo indicator) {
    super(false);
    setTitle(getString("TITLE_INDICATOR_PROPERTIES", getString(indicator.getName())));
    setIcon(Enums.Icon.PROPERTIES);
    LineWidthMenuButton width = new LineWidthMenuButton(indicator.getLineWidth());
    LineDashMenuButton dash = new LineDashMenuButton(indicator.getDash());
    FXColorMenuButton lineColor = createColorPicker(indicator.getLineColor());
    FXColorMenuButton labelColor = createColorPicker(indicator.getLabelColor());
    FXColorMenuButton textColor = createColorPicker(indicator.getTextColor());
    GridPane grid = createGridPane();
    grid.setPadding(createPadding(10));
    // row is read and then incremented on each addRow, so the five rows fall at 0 to 4 in the
    // order written, and a new row needs only a new line in the right place.
    int row = 0;
    grid.addRow(row++, createLabel("LBL_LINE_WIDTH"), width);
    grid.addRow(row++, createLabel("LBL_LINE_STYLE"), dash);
    grid.addRow(row++, createLabel("LBL_LINE_COLOR"), lineColor);
    grid.addRow(row++, createLabel("LBL_LABEL_COLOR"), labelColor);
    grid.addRow(row++, createLabel("LBL_TEXT_COLOR"), textColor);
    setContent(grid);
    // The handler reads the controls only on click, writes all five values into the indicator,
    // then closes the dialog.
    Button ok = createButton(true, e -> {
      indicator.setLineWidth(width.getLineWidth());
      indicator.setDash(dash.getDashPattern());
      indicator.setLineColor(UiUtil.toAwtColor(lineColor.getColor()));
      indicator.setLabelColor(UiUtil.toAwtColor(labelColor.getColor()));
      indicator.setTextColor(UiUtil.toAwtColor(textColor.getColor()));
      closeDialog(false);
    });
    addButtons(ok, createCancelButton());
  }
}

/*
 * JavaFX properties dialog for a chart guide line. It seeds width, dash, three colour pickers and
 * a use-line-colour box from the BaseLine, and adds a value spinner for horizontal lines. OK
 * writes every value into the line's Guide inside one ChangeRecord applied to the graph model,
 * while Save Defaults stores the same values in ChartDefaults instead. The colour getters turn a
 * plain white or black that equals the stored default into null. updateOkState compares these
 * values with the line and with the defaults to enable or disable the two buttons.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;

import app.chart.Graph;
import app.chart2.BaseLine;
import app.chart2.HorizontalLine;
import app.drawing2.GraphModel;
import app.drawing2.Guide;
import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.ValidatedDialog;
import app.data.PriceGraph;
import flagM.ChangeRecord;

import java.awt.Color;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class LinePropertiesDialog extends ValidatedDialog {

  private BaseLine item;
  private Graph chart;
  private Spinner valueSpinner;
  private FXColorMenuButton lineColorChooser;
  private FXColorMenuButton labelColorChooser;
  private FXColorMenuButton textColorChooser;
  private CheckBox useLineColorBox;
  private LineWidthMenuButton lineWidthSelector;
  private LineDashMenuButton lineStyleSelector;
  private Button saveDefaultsButton;

  public LinePropertiesDialog(Graph chart, BaseLine item) {
    super(false);
    this.setTitle(getString("TITLE_GUIDE_PROPERTIES", item.getLabel()));
    setIcon(Icon.PROPERTIES);
    this.chart = chart;
    this.item = item;

    boolean dark = chart.getChartTheme().isDark();
    lineWidthSelector = createLineWidthButton(item.getWidth());
    lineStyleSelector = createLineDashButton(item.getDashPattern());
    // With no base colour, the picker shows white on a dark theme and black otherwise.
    lineColorChooser = createColorPicker(item.getBaseColor() == null ? (dark ? Color.white : Color.black) : item.getBaseColor());
    labelColorChooser = createColorPicker(item.getCustomColor() == null ? Color.white : item.getCustomColor());
    textColorChooser = createColorPicker(item.getOutlineColor() == null ? Color.black : item.getOutlineColor());
    useLineColorBox = createCheckBox("LBL_USE_LINE_COLOR", item.usesAutoColor());
    GridPane gridPane = createGridPane();
    gridPane.setPadding(createPadding(10));
    setContent(gridPane);

    int index = 0;
    if (item instanceof HorizontalLine) {
      // The stored value goes through toPrice before display; OK and updateOkState apply the same
      // conversion.
      double value = chart.getMainPanel().toPrice(CommonUtils.toDouble(item.getValue()));
      if (chart instanceof PriceGraph) {
        // Price charts get a spinner built for the alert instrument; other charts get a generic
        // double spinner.
        valueSpinner = ComponentFactory.createSpinner(chart.getAlertInstrument(), (float) value);
      } else {
        double priceRange = chart.getMainPanel().getPriceRange();
        // Bounds are plus or minus 999999, narrowed to 99999 when the price range is 0.0001 or
        // less; for example, a range of 0.00005 gives -99999 to 99999.
        int minMax = 999999;
        if (priceRange <= 0.0001)
          minMax = 99999;
        valueSpinner = createDoubleSpinner(value, -minMax, minMax, priceRange);
      }
      // index counts rows, so the value row, when present, shifts every later row down by one.
      gridPane.addRow(index++, createLabel("LBL_VALUE"), valueSpinner);
    }
    gridPane.addRow(index++, createLabel("LBL_LINE_WIDTH"), lineWidthSelector);
    gridPane.addRow(index++, createLabel("LBL_LINE_STYLE"), lineStyleSelector);
    gridPane.addRow(index++, createLabel("LBL_LINE_COLOR"), lineColorChooser);
    gridPane.addRow(index++, createLabel("LBL_LABEL_COLOR"), createRow(labelColorChooser, useLineColorBox));
    gridPane.addRow(index++, createLabel("LBL_TEXT_COLOR"), textColorChooser);

    saveDefaultsButton = createButton("BTN_SAVE_DEFAULTS");
    addButtons(createButton(true), saveDefaultsButton, createCancelButton());

    // The ChangeRecord is created before the guide setters and ended after them, then applied
    // between beginUpdate and endUpdate, so all these setter calls are recorded as one edit.
    okButton.setOnAction(e -> {
      GraphModel model = chart.getContext();
      model.beginUpdate();
      Guide guide = item.getSettings();

      ChangeRecord cr = new ChangeRecord(guide, model);
      if (item instanceof HorizontalLine) {
        guide.setValue(chart.getMainPanel().toPrice(CommonUtils.toDouble(valueSpinner.getValue())));
      }
      guide.setLineWidth(lineWidthSelector.getLineWidth());
      guide.setDashPattern(lineStyleSelector.getDashPattern());
      guide.setLineColor(getLineColor());
      guide.setLabelColor(getLabelColor());
      guide.setUseLineColor(useLineColorBox.isSelected());
      guide.setTextColor2(getTextColor());
      cr.end();
      model.applyEdit(cr);
      model.endUpdate();
      closeDialog(false);
    });

    // Only the defaults change here and the line is left untouched. updateOkState then re-checks
    // both buttons, which leaves Save Defaults disabled, since the values now equal the defaults.
    saveDefaultsButton.setOnAction(e -> {
      ChartDefaults.setGuideLineWidth(lineWidthSelector.getLineWidth());
      ChartDefaults.setGuideDashPattern(lineStyleSelector.getDashPattern());
      ChartDefaults.setGuideLineColor(getLineColor());
      ChartDefaults.setGuideLabelColor(getLabelColor());
      ChartDefaults.setGuideUseLineColor(useLineColorBox.isSelected());
      ChartDefaults.setGuideTextColor(getTextColor());
      updateOkState();
    });
  }

  /**
   * A white or black text colour is kept when the label colour is neither null, white nor black;
   * otherwise it becomes null if it equals the default text colour. For example, black text on a
   * red label stays black, but black text on a black label, with black as the default text colour,
   * gives null.
   */
  private Color getTextColor() {
    Color textColor = textColorChooser.getAwtColor();
    if (CommonUtils.equal(textColor, Color.white) || CommonUtils.equal(textColor, Color.black)) {
      Color labelColor = getLabelColor();
      if (labelColor != null && !CommonUtils.equal(labelColor, Color.white) && !CommonUtils.equal(labelColor, Color.black))
        return textColor;

      if (CommonUtils.equal(textColor, ChartDefaults.getGuideTextColor()))
        textColor = null;
    }
    return textColor;
  }

  private Color getLineColor() {
    // Only a white or black pick equal to the default guide line colour becomes null; any other
    // colour, such as red, is returned unchanged.
    Color lineColor = lineColorChooser.getAwtColor();
    if (CommonUtils.equal(lineColor, Color.white) || CommonUtils.equal(lineColor, Color.black))
      if (CommonUtils.equal(lineColor, ChartDefaults.getGuideLineColor()))
        lineColor = null;
    return lineColor;
  }

  private Color getLabelColor() {
    // With the box ticked, the label follows getLineColor, including its null result.
    if (useLineColorBox.isSelected())
      return getLineColor();

    // Same white-or-black-to-null rule as getLineColor, checked against the default label colour.
    Color color = labelColorChooser.getAwtColor();
    if (CommonUtils.equal(color, Color.white) || CommonUtils.equal(color, Color.black))
      if (CommonUtils.equal(color, ChartDefaults.getGuideLabelColor()))
        color = null;
    return color;
  }

  @Override
  public void updateOkState() {
    // OK is enabled when any of these values differs from what the line currently stores.
    boolean change = !CommonUtils.equal(getLineColor(), item.getBaseColor()) || !CommonUtils.equal(getTextColor(), item.getOutlineColor())
        || !CommonUtils.equal(getLabelColor(), item.getCustomColor()) || useLineColorBox.isSelected() != item.usesAutoColor()
        || !CommonUtils.equal(lineWidthSelector.getLineWidth(), item.getWidth())
        || !CommonUtils.equal(lineStyleSelector.getDashPattern(), item.getDashPattern());

    if (item instanceof HorizontalLine) {
      double value = chart.getMainPanel().toPrice(CommonUtils.toDouble(valueSpinner.getValue()));
      double origValue = chart.getMainPanel().toPrice(CommonUtils.toDouble(item.getValue()));
      // For horizontal lines both values pass through toPrice before the exact double comparison.
      change |= value != origValue;
    }
    okButton.setDisable(!change);

    // Save Defaults is enabled only when some value differs from the stored guide defaults.
    boolean changedDefaults = !CommonUtils.equal(getLineColor(), ChartDefaults.getGuideLineColor())
        || !CommonUtils.equal(getTextColor(), ChartDefaults.getGuideTextColor()) || !CommonUtils.equal(getLabelColor(), ChartDefaults.getGuideLabelColor())
        || useLineColorBox.isSelected() != ChartDefaults.isGuideUseLineColor()
        || !CommonUtils.equal(lineWidthSelector.getLineWidth(), ChartDefaults.getGuideLineWidth())
        || !CommonUtils.equal(lineStyleSelector.getDashPattern(), ChartDefaults.getGuideDashPattern());
    saveDefaultsButton.setDisable(!changedDefaults);

    // The label picker is greyed out while the label follows the line colour.
    labelColorChooser.setDisable(useLineColorBox.isSelected());
  }
}

package app.analysis.ui;

import app.chart2.AbstractVerticalAxis;
import app.data.PriceGraph;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Scaling;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

/**
 * Scale tab of the chart settings dialog: the scaling type and the values each type uses (top and
 * bottom space for auto scale, the price range in ticks and its lock for a price range, price per
 * bar count for square scaling). Rows not used by the selected scaling are disabled.
 */
public final class ScaleSettingsTab extends ChartSettingsPage {
  private ComboBox scalingCombo;
  private CheckBox priceOnlyBox, lockRangeBox;
  private Spinner topSpaceSpinner, bottomSpaceSpinner, priceRangeSpinner, squarePriceSpinner, squareBarsSpinner;

  public ScaleSettingsTab(ChartSettingsDialog dialog) {
    super(dialog, "TAB_SCALE", "MSG_SCALE_SETTINGS");
  }

  /** Tick size the price range is counted in, as the price graph counts it: the point size for cash instruments. */
  private double tickSize() {
    return getChart().getPriceGraph().getRangeTick();
  }

  @Override
  protected final void initialize() {
    PriceGraph graph = getChart().getPriceGraph();
    AbstractVerticalAxis axis = graph.getVerticalAxis();
    scalingCombo = createComboBox(Scaling.getValues(), graph.getScaling());
    priceOnlyBox = createCheckBox("LBL_AUTO_SCALE_PRICE_ONLY", graph.isPriceOverride());
    topSpaceSpinner = createIntSpinner(clamp(graph.getTopSpace(), -999, 999), -999, 999, 1);
    bottomSpaceSpinner = createIntSpinner(clamp(graph.getBottomSpace(), -999, 999), -999, 999, 1);
    double range = graph.getPriceRangeFactor() != null && graph.getPriceRangeFactor() > 10.0 ? graph.getPriceRangeFactor()
        : CommonUtils.round((axis.getTopValue() - axis.getBottomValue()) / tickSize(), 3);
    range = Math.min(Math.max(range, 10.0), 9999999.0);
    priceRangeSpinner = createDoubleSpinner(range, 1.0, 9999999.0, 1.0);
    lockRangeBox = createCheckBox("LBL_LOCK_PRICE_RANGE", graph.isManualRange());
    Double value = graph.getScaleRangeValue();
    int bars = graph.getScaleRangeBars() == null ? 1 : graph.getScaleRangeBars().intValue();
    if (value == null || value < 0.0001) value = 0.5;
    squarePriceSpinner = createDoubleSpinner(value, 0.0001, 999999.0, 0.0001);
    squareBarsSpinner = createIntSpinner(bars, 1, 9999, 1);
    addLabeledRow("LBL_SCALING", scalingCombo);
    addRow(createSpacer(0), priceOnlyBox);
    addLabeledRow("LBL_TOP_SPACE", topSpaceSpinner);
    addLabeledRow("LBL_BOTTOM_SPACE", bottomSpaceSpinner);
    addLabeledRow("LBL_PRICE_RANGE", createRow(priceRangeSpinner, lockRangeBox));
    addLabeledRow("LBL_SQUARE_PRICE", squarePriceSpinner);
    addLabeledRow("LBL_SQUARE_BARS", squareBarsSpinner);
    scalingCombo.setOnAction(e -> refreshControls());
    refreshControls();
  }

  private static int clamp(int v, int min, int max) {
    return Math.min(Math.max(v, min), max);
  }

  private void refreshControls() {
    Object scale = scalingCombo.getValue();
    topSpaceSpinner.setDisable(scale != Scaling.AUTO_SCALE);
    bottomSpaceSpinner.setDisable(scale != Scaling.AUTO_SCALE);
    priceRangeSpinner.setDisable(scale != Scaling.PRICE_RANGE);
    lockRangeBox.setDisable(scale != Scaling.PRICE_RANGE);
    squarePriceSpinner.setDisable(scale != Scaling.SQUARE);
    squareBarsSpinner.setDisable(scale != Scaling.SQUARE);
  }

  @Override
  protected final void onDeactivate() {
    PriceGraph graph = getChart().getPriceGraph();
    Scaling scale = (Scaling)scalingCombo.getValue();
    graph.setPriceOverride(priceOnlyBox.isSelected());
    graph.setAutoScale(scale == Scaling.AUTO_SCALE);
    graph.setScaling(scale);
    if (scale == Scaling.AUTO_SCALE) {
      graph.setTopSpace(CommonUtils.asInt(topSpaceSpinner.getValue()));
      graph.setBottomSpace(CommonUtils.asInt(bottomSpaceSpinner.getValue()));
    } else if (scale == Scaling.PRICE_RANGE) {
      // The range is centred on the current axis range, e.g. 100 ticks of 0.25 around 10..30 give
      // 7.5..32.5.
      AbstractVerticalAxis axis = graph.getVerticalAxis();
      double size = CommonUtils.asDouble(priceRangeSpinner.getValue()) * tickSize();
      double min = axis.getMinValue(), max = axis.getMaxValue();
      double delta = (size - (max - min)) / 2;
      axis.setAbsoluteRange(min - delta, max + delta);
      graph.setPriceRangeFactor(Double.valueOf(CommonUtils.asDouble(priceRangeSpinner.getValue())));
      graph.setManualRange(lockRangeBox.isSelected());
      graph.scaleToPixels();
      graph.centerOnLastBar();
    } else if (scale == Scaling.SQUARE) {
      graph.setScaleRangeValue(Double.valueOf(CommonUtils.asDouble(squarePriceSpinner.getValue())));
      graph.setScaleRangeBars(Integer.valueOf(CommonUtils.asInt(squareBarsSpinner.getValue())));
      graph.scaleToPixels();
      graph.centerOnLastBar();
    }
    // The tool bar's auto scale shows the scaling chosen.
    if (getChart().getOwner() != null) getChart().getOwner().getProperty("autoScale").setValue(scale == Scaling.AUTO_SCALE);
  }
}

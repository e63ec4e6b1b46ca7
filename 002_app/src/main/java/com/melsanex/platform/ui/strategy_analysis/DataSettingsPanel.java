/*
 * Edits the data settings of a strategy analysis in a JavaFX validation pane. The constructor
 * builds each control once, seeded from the analysis's DataSettings, and wires listeners that keep
 * the source-data choices in step with the bar size, reset the dates when tick replay is chosen,
 * and keep the end date after the start date. reset() lays the controls out in a grid whose rows
 * depend on service capabilities and the analysis type, then applies enabled states. refresh()
 * copies every control back into the same DataSettings object.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceHome;

import app.analysis.ui.BarSizeBox;
import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class DataSettingsPanel extends ValidationPane {
  private StrategyAnalysis analysis;
  private BarSizeBox barSizeChooser;
  private DatePicker startDatePicker;
  private DatePicker endDatePicker;
  private ComboBox barDataCombo;
  private ComboBox sourceDataCombo;
  private CheckBox generateTicksCheck;
  private CheckBox rthDataCheck;
  private CheckBox anchorOptimizeCheck;
  private Spinner optimizePeriodSpinner;
  private Spinner walkForwardPeriodSpinner;

  public DataSettingsPanel(Refreshable2 owner, StrategyAnalysis analysis) {
    super(owner);
    this.analysis = analysis;
    DataSettings settings = analysis.getDataSettings();
    barSizeChooser = new BarSizeBox(settings.getBarSize(), null);
    // Bid/ask support is checked with a null instrument; without it the combo offers only PRICE.
    if (ServiceHome.hasHistoricalBidAsk((MWInstrument) null))
      barDataCombo = createComboBox(CommonUtils.toList(BarData.PRICE, BarData.BID, BarData.ASK, BarData.MIDPOINT), settings.getBarData());
    else
      barDataCombo = createComboBox(CommonUtils.toList(BarData.PRICE), settings.getBarData());
    startDatePicker = new DatePicker(CommonUtils.toLocalDate(settings.getStartDate()));
    endDatePicker = new DatePicker(CommonUtils.toLocalDate(settings.getEndDate()));
    sourceDataCombo = createComboBox(getReplayDataOptions(settings.getBarSize()), settings.getSourceData());
    generateTicksCheck = createCheckBox("LBL_GENERATE_TICKS", settings.isGenerateTicks());
    rthDataCheck = createCheckBox("LBL_RTH_DATA", settings.isRTHData());
    anchorOptimizeCheck = createCheckBox("LBL_ANCHOR_PERIOD", settings.isAnchorOptimizePeriod());
    // Both period spinners accept whole values from 1 to 99999 in steps of 1.
    optimizePeriodSpinner = createSpinner(settings.getOptimizePeriod(), 1, 99999, 1);
    walkForwardPeriodSpinner = createSpinner(settings.getWalkForwardPeriod(), 1, 99999, 1);

    // Notifies listeners first, then rebuilds the source-data options for the new size; if the
    // current choice is no longer offered it falls back to the first entry, which always exists
    // because getReplayDataOptions never returns an empty list.
    barSizeChooser.sizeProperty().addListener((observable, oldValue, newValue) -> {
      notifyListeners();
      List list = getReplayDataOptions(barSizeChooser.getSize());
      sourceDataCombo.getItems().setAll(list);
      if (!list.contains(sourceDataCombo.getValue()))
        sourceDataCombo.setValue(list.get(0));
      // A non-linear bar size forces tick generation on and MINUTE as the source, overriding the
      // fallback chosen just above.
      if (!((BarSize) newValue).isLinear()) {
        generateTicksCheck.setSelected(true);
        sourceDataCombo.setValue(ReplayData.MINUTE);
      }
    });

    // Tick replay defaults to the last five days up to yesterday
    sourceDataCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue == ReplayData.TICK) {
        startDatePicker.setValue(CommonUtils.toLocalDate(ServiceHome.getCurrentTime() - 432000000L));
        endDatePicker.setValue(CommonUtils.toLocalDate(ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_DAY));
      }
    });
    // Keep the end date at least one day after the start date
    endDatePicker.valueProperty().addListener((observable, oldValue, newValue) -> {
      // Only changes to the end date trigger this check; moving the start date past the end is not
      // corrected here.
      LocalDate sd = startDatePicker.getValue();
      long startTime = CommonUtils.toDate(sd).getTime();
      long endTime = CommonUtils.toDate(newValue).getTime();
      if (endTime > startTime)
        return;
      // For example, with start 10 Jan and end 8 Jan the end becomes 11 Jan; setting it re-fires
      // this listener, which then returns because end is now after start.
      endDatePicker.setValue(CommonUtils.toLocalDate(startTime + CommonUtils.MILLIS_PER_DAY));
    });
  }


  @Override
  public final void reset() {
    GridPane grid = createGridPane();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeChooser);
    // The bar-data row is shown only with bid/ask support, matching the options built in the
    // constructor.
    if (ServiceHome.hasHistoricalBidAsk((MWInstrument) null))
      grid.addRow(row++, createLabel("LBL_BAR_DATA"), barDataCombo);
    grid.addRow(row++, createLabel("LBL_START_DATE"), startDatePicker);
    grid.addRow(row++, createLabel("LBL_END_DATE"), endDatePicker);
    grid.addRow(row++, createLabel("LBL_SOURCE_DATA"), createBox(sourceDataCombo, generateTicksCheck));
    // The RTH row has an empty label cell so the checkbox lines up under the value column; when
    // hidden, refresh still writes its seeded state.
    if (ServiceHome.canTradeInstrument((MWInstrument) null))
      grid.addRow(row++, new javafx.scene.control.Label(), rthDataCheck);
    // Walk-forward rows appear only for WALKFORWARD analyses; the last row does not increment row
    // since nothing follows it.
    if (analysis.getType() == BackTestType.WALKFORWARD) {
      grid.addRow(row++, createLabel("LBL_OPTIMIZE_PERIOD"), createBox(optimizePeriodSpinner, anchorOptimizeCheck));
      grid.addRow(row, createLabel("LBL_WALK_FORWARD_PERIOD"), walkForwardPeriodSpinner);
    }
    setCenter(grid);
    updateEnabledState();
  }


  @Override
  public final void updateEnabledState() {
    barSizeChooser.setDisable(isDisable());
    // Tick generation stays disabled while TICK is the source, but this runs only from reset or
    // external calls, not when the source combo changes.
    generateTicksCheck.setDisable(isDisable() || sourceDataCombo.getValue() == ReplayData.TICK);
    startDatePicker.setDisable(isDisable());
    endDatePicker.setDisable(isDisable());
    sourceDataCombo.setDisable(isDisable());
    barDataCombo.setDisable(isDisable());
    rthDataCheck.setDisable(isDisable());
    anchorOptimizeCheck.setDisable(isDisable());
    optimizePeriodSpinner.setDisable(isDisable());
    walkForwardPeriodSpinner.setDisable(isDisable());
  }


  @Override
  public final void refresh() {
    DataSettings settings = analysis.getDataSettings();
    // Every control is written back, including ones reset left off the grid, which keep their
    // initial values.
    settings.setBarSize(barSizeChooser.getSize());
    settings.setBarData((BarData)barDataCombo.getValue());
    settings.setSourceData((ReplayData)sourceDataCombo.getValue());
    settings.setGenerateTicks(generateTicksCheck.isSelected());
    settings.setRTHData(rthDataCheck.isSelected());
    settings.setAnchorOptimizePeriod(anchorOptimizeCheck.isSelected());
    settings.setOptimizePeriod(CommonUtils.toInt(optimizePeriodSpinner.getValue()));
    settings.setWalkForwardPeriod(CommonUtils.toInt(walkForwardPeriodSpinner.getValue()));
    // Dates are stored as epoch milliseconds via CommonUtils.toDate.
    settings.setStartDate(CommonUtils.toDate(startDatePicker.getValue()).getTime());
    settings.setEndDate(CommonUtils.toDate(endDatePicker.getValue()).getTime());
  }

  /**
   * SECOND intervals allow only TICK. Otherwise TICK is added if quotes are supported, MINUTE
   * always, and BAR only for linear sizes over one minute: a 15-minute linear size gives [TICK,
   * MINUTE, BAR] with quotes, a 1-minute size gives [MINUTE] without.
   */
  private static List getReplayDataOptions(BarSize size) {
    List list = new ArrayList();
    if (size.getIntervalType() == IntervalType.SECOND) {
      list.add(ReplayData.TICK);
    } else {
      if (ServiceHome.supportsQuotes((MWInstrument) null))
        list.add(ReplayData.TICK);
      list.add(ReplayData.MINUTE);
      if (size.isLinear() && size.getIntervalMinutes() > 1)
        list.add(ReplayData.BAR);
    }
    return list;
  }
}

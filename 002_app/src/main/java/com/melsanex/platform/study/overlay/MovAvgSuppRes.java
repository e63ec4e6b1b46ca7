package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Overlay that draws a moving average with a top band above it and a bottom band below it, each a
 * percentage away. An input value above the top band signals SELL, and one below the bottom band
 * signals BUY.
 */
@StudyHeader(
    namespace="com.melsanex",
    //Identifier of the study
    id="ID_MASR",
    //Resource bundle holding the study's strings
    rb="com.melsanex.platform.study.nls.strings2",
    //Key of the study's name
    name="NAME_MOVING_AVERAGE_SUPPORT_RESISTANCE",
    label="LBL_MASR",
    //Key of the description
    desc="DESC_MASR",
    //Link to the help page
    helpLink="http://www.study-docs.example/studies/moving_average_support_resistance.htm",
    requiresVolume=false,
    //this study generates trade signals
    signals=true,
    //drawn on the price chart
    overlay = true,
    studyOverlay = true)
public class MovAvgSuppRes extends Study
{
  /** The value keys to MASR. */
  enum Values { MASR,TOP,BOTT }
  
  
  /**
   * Signal keys. They are also exported as boolean values, so every calculated bar carries true or
   * false for both.
   */
  enum Signals { BUY, SELL }


  /**
  * This method is called when the study initializes. It's called once per study instance.
  * This method must handle all of the initialization for the study.
  *
  * @param defaults The default configuration for this study.
  */
  @Override
  public void initialize(Defaults defaults)
  {
    //Settings shown to the user
    var sd = new SettingsDescriptor();
    
    //search the string TAB_GENERAL in the resource bundle
    var tab = new SettingTab(get("TAB_GENERAL"));
    //Add settings in a [Tab]
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    //search the string INPUTS in the resource bundle
    var grp = new SettingGroup(get("INPUTS"));
    //search the string INPUT in the resource bundle
    grp.addRow(new InputDescriptor("input",get("INPUT"),BarInput.CLOSE));
    //search the string METHOD in the resource bundle
    grp.addRow(new MAMethodDescriptor("method",get("METHOD"), MAMethod.SMA));
    //search the string PERIOD in the resource bundle; default 10, range 1 to 999
    grp.addRow(new IntegerDescriptor("period",get("PERIOD"), 10, 1, 999, 1));
    //search the string PERCENT_FAC in the resource bundle; default 2.0, range 0.0 to 100.01
    grp.addRow(new DoubleDescriptor("perCentFac",get("PERCENT_FAC"), 2.00, 0.0, 100.01, 0.01));
   //add the Group
    tab.addGroup(grp);

    //search the string PATHS in the resource bundle
    grp = new SettingGroup(get("PATHS"));
    //top line in red
    grp.addRow(new PathDescriptor("line2", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    //moving average line in the default line color
    grp.addRow(new PathDescriptor("line", get("LBL_MASR"), defaults.getLineColor(), 1.0f, null, true, true, true));
    //bottom line in green
    grp.addRow(new PathDescriptor("line3", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));
    tab.addGroup(grp);
    
    //search the string TAB_DISPLAY in the resource bundle
    tab = new SettingTab(get("TAB_DISPLAY"));
    //Add settings in a[Tab]
    sd.addTab(tab);
    
    //search the string INDICATORS in the resource bundle
    grp = new SettingGroup(get("INDICATORS"));
    //top indicator in red
    grp.addRow(new IndicatorDescriptor("ind2", get("TOP"), defaults.getRed(), null, false, true, true));
    //moving average indicator in the default line color
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_MASR"), defaults.getLineColor(), null, false, true, true));
    //bottom indicator in green
    grp.addRow(new IndicatorDescriptor("Ind3", get("BOTTOM"), defaults.getGreen(), null, false, true, true));
    tab.addGroup(grp);
    //search the string MARKERS in the resource bundle
    grp = new SettingGroup(get("MARKERS"));
    //Symbol, size and colors of the signal markers.
    //Up marker: green triangle
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    //Down marker: red triangle
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    // The key strings passed to declarePath and declareIndicator below must match the
    // PathDescriptor and IndicatorDescriptor keys above exactly, including case.
    var desc = new RuntimeDescriptor();
    //Settings shown in the study label
    desc.setLabelSettings("input","method","period","perCentFac");
    //Values exported by this study
    desc.exportValue(new ValueDescriptor(Values.MASR, get("LBL_MASR"), "input","method","period","perCentFac"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    //Signals generated by this study
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    //Graphic objects
    desc.declarePath(Values.TOP, "line2");
    desc.declarePath(Values.MASR, "line");
    desc.declarePath(Values.BOTT, "line3");
    desc.declareIndicator(Values.TOP, "ind2");
    desc.declareIndicator(Values.MASR, "ind");
    desc.declareIndicator(Values.BOTT, "Ind3");
    // TOP and BOTT count toward the chart's value range along with the average, so the bands stay
    // in view.
    desc.setRangeKeys(Values.MASR,Values.TOP,Values.BOTT);
    setRuntimeDescriptor(desc);
  }

  /**
   * At least period bars are needed, because calculate skips every index below period.
   */
  @Override
  public void onLoad(Defaults defaults) {
    //Number of bars needed to calculate this study.
    setMinBars(getSettings().getInteger("period"));
  }

  /**Make the calculations to each enter of the series**/
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Called for each bar index. Settings are read on every call, so a changed setting applies to
    // the bars calculated afterwards.
    var dataSeries = ctx.getDataSeries();
    //get MAMethod of name "method"
    var maMethod = getSettings().getMAMethod("method");
    //get the Input enum.  Will use the default of the input is not defined.
    var input = getSettings().getInput("input", BarInput.CLOSE);
    //get a integer value "period" from the settings
    var period = getSettings().getInteger("period");
    //get a double value "perCentFac" from the settings
    var perCentFac = getSettings().getDouble("perCentFac");
    
    // Bars 0 through period-1 get no values and no signals; with period 10 the first calculated
    // index is 10.
    if(index < period) return;

    //Calculates the MA for a given index.
    Double ma = dataSeries.ma(maMethod, index, period, input);
    dataSeries.setDouble(index, Values.MASR, ma);
    //Input value at the index, 0.0 if not set.
    var inputVal = dataSeries.getDouble(index, input, 0.0);
    //Get the high of the data element at the given index.
    double high = dataSeries.getHigh(index);
    //Get the low of the data element at the given index.
    double low = dataSeries.getLow(index);
    //Factor
    var delta = 1.0 + (perCentFac / 100.0);
    //Break Points
    var top = ma * delta;
    // The bands are a ratio of the average, not the same number of points above and below it. With
    // ma 100 and perCentFac 2, delta is 1.02, top is 102.0 and bott is about 98.04. A perCentFac
    // of 0 makes both bands equal the average.
    var bott = ma / delta;
    
    dataSeries.setDouble(index, Values.TOP, top);
    dataSeries.setDouble(index, Values.BOTT, bott);

    //if it is higher than TOP
    boolean sellSignal = inputVal > top;
    //if it is less than BOTT
    boolean buySignal = inputVal < bott;
    // Both flags are written on every calculated bar, so a recalculated bar drops an earlier true
    // that no longer holds.
    dataSeries.setBoolean(index, Signals.SELL, sellSignal);
    dataSeries.setBoolean(index, Signals.BUY, buySignal);
    
    // With a positive average and a factor above 0, top exceeds bott, so at most one of the two
    // signals fires on a bar. The sell marker sits at the bar high, above the bar. The label shows
    // the input to 2 decimals and top to 3.
    if (sellSignal){
      //Represents a x,y coordinate pair
      var coord = new Coordinate(dataSeries.getStartTime(index), high);
      //Contains information about a marker, including type, size, color, and text label.
      var marker = getSettings().getMarker("downMarker");
      //search the string SELL_MASR_PRICE_TOP in the resource bundle, and fill in the price and top values
      var label = get("SELL_MASR_PRICE_TOP", Util.round(inputVal, 2), Util.round(top, 3));
      //marker is enabled, then add a marker figure to the chart.
      if (marker.isEnabled()) addFigure(new Marker(coord, Position.TOP, marker, label));
      //Flag the bar at the given index as a having as signal with the given key and message
      ctx.signal(index, Signals.SELL, label, inputVal);
    }
     
    // The buy marker sits at the bar low, below the bar. The signal value is the input value, not
    // the low.
    if (buySignal){
      //Represents a x,y coordinate pair
      var coord = new Coordinate(dataSeries.getStartTime(index), low);
      //Contains information about a marker, including type, size, color, and text label
      var marker = getSettings().getMarker("upMarker");
      //search the string BUY_MASR_PRICE_BOTTOM in the resource bundle, and fill in the price and bottom values
      var label = get("BUY_MASR_PRICE_BOTTOM", Util.round(inputVal, 2), Util.round(bott, 3));
      //marker is enabled, then add a marker figure to the chart.
      if (marker.isEnabled()) addFigure(new Marker(coord, Position.BOTTOM, marker, label));
      //Flag the bar at the given index as a having as signal with the given key and message.
      ctx.signal(index, Signals.BUY, label, inputVal);
    }
    
    //Mark this data as calculated so that it is not calculated again.
    dataSeries.setComplete(index);
  }
}

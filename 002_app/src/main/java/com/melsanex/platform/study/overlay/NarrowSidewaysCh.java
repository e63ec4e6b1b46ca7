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
 * Overlay that splits the series into consecutive blocks of period bars. Each block gets flat top
 * and bottom lines: the average plus or minus the factor times the standard deviation, both
 * measured at the block's last bar. Bars in the block that break out of those lines signal.
 */
@StudyHeader(
    namespace="com.melsanex",
    //Identifier of the study
    id="ID_NSWCH",
    //Resource bundle holding the study's strings
    rb="com.melsanex.platform.study.nls.strings2",
    //Key of the study's name
    name="NAME_NARROW_SIDEWAYS_CHANNEL",
    label="LBL_NSC",
    //Key of the description
    desc="DESC_NSC",
    //Link to the help page
    helpLink="http://www.study-docs.example/studies/narrow_sideways_channel.htm",
    requiresVolume=false,
    //this study generates trade signals
    signals=true,
    //drawn on the price chart
    overlay = true,
    studyOverlay = true)
public class NarrowSidewaysCh extends Study
{
  /**
   * Line keys. The signal keys are the separate NarrowSidewaysCh$Signals enum.
   */
  enum Values { NSC_TOP, NSC_BOTTOM }

  @Override
  /**
  * This method is called when the study initializes. It's called once per study instance.
  * This method must handle all of the initialization for the study.
  *
  * @param defaults The default configuration for this study.
  */
  public void initialize(Defaults defaults) {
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
    grp.addRow(new InputDescriptor("input",get("INPUT"),BarInput.MIDPOINT));
    //search the string METHOD in the resource bundle
    grp.addRow(new MAMethodDescriptor("method",get("METHOD"), MAMethod.SMA));
    //search the string PERIOD in the resource bundle; default 14, range 2 to 999
    grp.addRow(new IntegerDescriptor("period",get("PERIOD"), 14, 2, 999, 1));
    //Standard deviation factor; default 3.0, range 0.1 to 10.1
    grp.addRow(new DoubleDescriptor("input2",get("STD_DEV_FACTOR"),3.0, 0.1, 10.1, 0.1));
    //RANGE
    grp.addRow(new DoubleDescriptor("Input3",get("RANGE"),0.0, 0.0, 9999.1, 0.1));
   //add the Group
    tab.addGroup(grp);

        
    //search the string PATHS in the resource bundle
    grp = new SettingGroup(get("PATHS"));
    //top line in red
    grp.addRow(new PathDescriptor("line",get("TOP"),defaults.getRed(),1.0f,null,true,true,true));
    //bottom line in green
    grp.addRow(new PathDescriptor("line2",get("BOTTOM"),defaults.getGreen(),1.0f,null,true,true,true));
    tab.addGroup(grp);

    //Display settings
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    //search the string INDICATORS in the resource bundle
    grp = new SettingGroup(get("INDICATORS"));
    //top indicator in red
    grp.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    //bottom indicator in green
    grp.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getGreen(), null, false, true, true));
    tab.addGroup(grp);
    //search the string MARKERS in the resource bundle
    grp = new SettingGroup(get("MARKERS"));
    //Symbol, size and colors of the signal markers.
    //Up marker: green triangle
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    //Down marker: red triangle
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    //Settings shown in the study label
    desc.setLabelSettings("input","method","period","input2");
    //Values exported by this study
    desc.exportValue(new ValueDescriptor(Values.NSC_TOP, get("NSCT"), "input","method","input","period","period2"));
    desc.exportValue(new ValueDescriptor(Values.NSC_BOTTOM, get("NSCB"), "input","method","input","period","period2"));
    desc.exportValue(new ValueDescriptor(NarrowSidewaysCh$Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(NarrowSidewaysCh$Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(NarrowSidewaysCh$Signals.SELL, get("SELL"));
    desc.declareSignal(NarrowSidewaysCh$Signals.BUY, get("BUY"));
    //Graphic objects
    desc.declarePath(Values.NSC_TOP, "line");
    desc.declarePath(Values.NSC_BOTTOM, "line2");
    // The key strings passed to declarePath and declareIndicator must match the path and indicator
    // descriptor keys above exactly.
    desc.declareIndicator(Values.NSC_TOP, "ind");
    desc.declareIndicator(Values.NSC_BOTTOM, "ind2");
    desc.setRangeKeys(Values.NSC_TOP,Values.NSC_BOTTOM);
    setRuntimeDescriptor(desc);
  }

  /**
  * Called when the study is loaded.
  *
  * @param defaults The default configuration for this study.
  */
  @Override
  public void onLoad(Defaults defaults) {
      //Number of bars needed to calculate this study.
      setMinBars(getSettings().getInteger("period"));
  }

  /**
  * Called to inform the study whenever a new bar is received for the current series.
  *
  * @param ctx The current context 
 */
  @Override
  public void onBarUpdate(DataContext ctx)
  {
    //Recalculate all values.
    calculateValues(ctx);
  }
  
  /**
   * Recomputes every block of the whole series on each call, so figures are cleared first to keep
   * markers from piling up. Setting keys are case-sensitive: "input2" is the deviation factor and
   * "Input3" is the minimum bar range.
   */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    //The series and data which defines price over time and other values such as indicators that are associated with it.
    var ds = ctx.getDataSeries();   

    //Remove the figures of the previous calculation.
    clearFigures();
       
    //get the Input enum.  Will use the default of the input is not defined.
    var input = getSettings().getInput("input", BarInput.MIDPOINT);
    //get MAMethod of name method.
    var method = getSettings().getMAMethod("method", MAMethod.SMA);                
    //get the standard deviation factor from the settings
    var stdDevFac = getSettings().getDouble("input2");
    //get the value "Range" of the settings
    var range = getSettings().getDouble("Input3");
    //get a integer value "period" from the settings
    var period = getSettings().getInteger("period");
    //index at which the next channel is calculated
    var epoch = period;
    
    //The index of the last data element in the series, -1 if no data has been set.
    var index = ds.getEndIndex();
    // The first block ends at n = period and spans bars 1 to period, so bar 0 never gets a value.
    // With period 14 the blocks are bars 1-14, then 15-28, and so on.
    for(var n = period; n <= index; n++)
    {
      // Only the last bar of each block does any work; the bars in between are stepped over.
      if(n < epoch)
        continue;
      //Calculates the MA for a given index.
      var ma = ds.ma(method, n, period, input);
      // A missing average leaves epoch unchanged, so the block's end slides forward to the next
      // bar.
      if(ma == null)
        continue;
      //Calculates the standard deviation for the values of a given key over the period ending at the specified index.
      var stDev = ds.std(n, period, input);
      //Top 
      var top = ma + (stdDevFac * stDev);
      //bottom
      var bott = ma - (stdDevFac * stDev);
      // Every bar of the block takes the same top and bottom, computed from data up to the block's
      // last bar. Earlier bars in a block therefore show values that depend on later bars.
      for(var m = n - (period -  1); m <= n; m++){
        //Sets a Double value relating to one of the IndicatorDescriptor's keys.
        ds.setDouble(m, Values.NSC_TOP, top);
        ds.setDouble(m, Values.NSC_BOTTOM, bott);
        //Get the high of the data element at the given index.
        double high = ds.getHigh(m);
        //Get the low of the data element at the given index.
        double low = ds.getLow(m);
        //if it is higher than NSC_TOP
        boolean sellSignal = (high-low) >= range && high > top;
        //if it is lower than NSC_BOTTOM
        boolean buySignal = (high-low) >= range && low < bott;
        // A bar signals only when its high-low span is at least Range, and a Range of 0 lets every
        // bar pass. A wide bar can break both lines and get both SELL and BUY.
        ds.setBoolean(m, NarrowSidewaysCh$Signals.SELL, sellSignal);
        ds.setBoolean(m, NarrowSidewaysCh$Signals.BUY, buySignal);         
        if (sellSignal){
          //Represents a x,y coordinate pair. Gets the time (in ms past The Epoch) using the current calendar.
          Coordinate coord = new Coordinate(ds.getStartTime(m), high);
          //Contains information about a marker, including type, size, color, and text label.
          var marker = getSettings().getMarker("downMarker");
          //search the string SELL_NSC_HIGH in the resource bundle, and fill in the high value
          var label = get("SELL_NSC_HIGH", Util.round(high,2));
          //if marker is enabled, then add a marker figure to the chart.
          if (marker.isEnabled()) addFigure(new Marker(coord, Position.TOP, marker, label));
          //Flag the bar at the given index as a having as signal with the given key and message.
          ctx.signal(m, NarrowSidewaysCh$Signals.SELL, label, high);
        }         
        // The signal values are the high for SELL and the low for BUY, matching where each marker
        // sits.
        if (buySignal){
          //Represents a x,y coordinate pair. Gets the time (in ms past The Epoch) using the current calendar.
          Coordinate coord = new Coordinate(ds.getStartTime(m), low);
          //Contains information about a marker, including type, size, color, and text label.
          var marker = getSettings().getMarker("upMarker");
          //search the string BUY_NSC_LOW in the resource bundle, and fill in the low value
          var label = get("BUY_NSC_LOW", Util.round(low,2));
          //if marker is enabled, then add a marker figure to the chart.
          if (marker.isEnabled()) addFigure(new Marker(coord, Position.BOTTOM, marker, label));
          //Flag the bar at the given index as a having as signal with the given key and message.
          ctx.signal(m, NarrowSidewaysCh$Signals.BUY, label, low);
        }
        //Mark this data as calculated so that it is not calculated again.
        ds.setComplete(m);
      }
      //next channel starts one period later; the last one is shortened to end at the last bar
      epoch = n + period;
      // The last block is shortened to end at the last bar and uses that shorter period for its
      // average and deviation. For example, with end index 30 and period 14, after n = 28 period
      // becomes 2 and the final block covers bars 29-30. Reaching index itself sets period to 0
      // and the loop ends.
      if(epoch > index){
        period = (index - n);
        epoch = index;
      }
    }         
  }
}

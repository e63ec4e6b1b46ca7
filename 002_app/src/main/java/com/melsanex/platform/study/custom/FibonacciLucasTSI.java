/*
 * Marks one bar, chosen by its start time in the settings, as an entry, then colors and labels
 * later bars whose distance in bars from that entry is a Fibonacci or Lucas number as exits.
 * initialize builds the settings tabs and the runtime descriptor, and onLoad clears the stored
 * entry and sets the minimum bar count. calculate runs per bar: it stores the bar index and the
 * moving average, matches the bar's calendar fields against the configured start, and emits
 * labels, markers and ENTER/EXIT signals. The entry index is kept in lastEntryBar, so later bars
 * can only measure from the entry once the entry bar itself has been calculated.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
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
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

import java.awt.Color;
import java.awt.Font;
import java.util.GregorianCalendar;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_FIB_LUC_TSI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FIBONACCI_LUCAS_TIME_SERIES_INDICATOR",
    label="LBL_FLTSI",
    desc="DESC_FLTSI",
    helpLink="http://www.studies.example/studies/fibonacci_lucas_time_series_indicator.htm",
    signals=true, overlay=true, requiresVolume=false, studyOverlay=true)

public class FibonacciLucasTSI extends Study
{
  /**
   * INDX holds each bar's own index and MA the moving average; the Signals constants double as
   * exported boolean values and declared signals.
   */
  enum Values { MA, INDX }
  enum Signals { ENTER, EXIT }
	
  private static String yearKey = "Year";
	private static String monthKey = "Month";
	private static String dayKey = "Day";
	private static String hourKey = "Hour";
	private static String minuteKey = "Minute";
  private static String fibonacciKey = "Fibonacci";
  private static String lucasKey = "Lucas";
	private static String neutralKey = "Neutral";
	private static String entersKey = "Enters";
	private static String exitsKey = "Exits";
	private static String neutralOnKey = "NeutralOn";
 				
  /**
   * Index of the bar that matched the start time, or -1 while none has; calculate sets it and
   * onLoad resets it.
   */
  private int lastEntryBar = -1;
    
  @Override
  public void initialize(Defaults defaults)
  {	    		
		SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    // General tab inputs
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new IntegerDescriptor(yearKey, get("STARTING_YEAR"), 2012, 1980, 2100, 1));
		inputs.addRow(new IntegerDescriptor(monthKey, get("STARTING_MONTH"), 9, 1, 12, 1));
		inputs.addRow(new IntegerDescriptor(dayKey, get("STARTING_DAY"), 10, 1, 31, 1));
		inputs.addRow(new IntegerDescriptor(hourKey, get("STARTING_HOUR"), 10, 0, 24, 1));
		inputs.addRow(new IntegerDescriptor(minuteKey, get("STARTING_MINUTE"), 0, 0, 60, 1));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 21, 1, 9999, 1));
    inputs.addRow(new BooleanDescriptor(neutralOnKey, get("NEUTRAL_COLOR_ON"), true));
    inputs.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
		tab.addGroup(inputs);
		
		tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup paths = new SettingGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(paths);

		SettingGroup barColorTab = new SettingGroup(get("BAR_COLORS"));
		barColorTab.addRow(new ColorDescriptor(fibonacciKey, get("FIBONACCI"), defaults.getBlue()));
		barColorTab.addRow(new ColorDescriptor(lucasKey, get("LUCAS"), defaults.getYellow()));
		barColorTab.addRow(new ColorDescriptor(neutralKey, get("NEUTRAL_BAR"), defaults.getGrey()));		
		barColorTab.addRow(new ColorDescriptor(entersKey, get("ENTER_MESSAGE"), defaults.getGreen()));
		barColorTab.addRow(new ColorDescriptor(exitsKey, get("EXIT_MESSAGE"), defaults.getBlue()));
		tab.addGroup(barColorTab);

		SettingGroup markers = new SettingGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(markers);
    
    // Runtime descriptor
    String[] inputKeys = { yearKey, monthKey, dayKey, hourKey, minuteKey, "input", "method", "period" };
    // The listed keys make up the study label, so the start time, input, method and period appear
    // on the chart.
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(inputKeys);
    // Values
    desc.exportValue(new ValueDescriptor(Values.INDX, Enums.ValueType.INTEGER, get("INDEX"), null));
    // MA is described by the input, method and period settings that produce it.
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "input", "method", "period"));
		// Signals
    desc.exportValue(new ValueDescriptor(Signals.ENTER, Enums.ValueType.BOOLEAN, get("ENTER"), null));
    desc.exportValue(new ValueDescriptor(Signals.EXIT, Enums.ValueType.BOOLEAN, get("EXIT"), null));
    // Signal declarations
    desc.declareSignal(Signals.ENTER, get("ENTER") );
    desc.declareSignal(Signals.EXIT, get("EXIT") );
    // Paths
    desc.declarePath(Values.MA, "line");
    desc.declareIndicator(Values.MA, "ind");

    desc.setRangeKeys(Values.MA);
    
    setRuntimeDescriptor(desc);

  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Resetting here keeps a reloaded study from measuring distances from an entry found under
    // earlier settings.
    lastEntryBar = -1;
    int barsReq = getSettings().getInteger("period");
    // Matches the early return in calculate, which skips every bar with index below the period.
    setMinBars(barsReq);
  }

  protected void calculate(int index, DataContext ctx)
  {
	int period = getSettings().getInteger("period");
	// Bars before the period are skipped entirely, so a start time that falls on one of them is
	// never recorded as an entry.
	if (index < period) return;
	int enterYear = getSettings().getInteger(yearKey);
	int enterMonth = getSettings().getInteger(monthKey);
	int enterDay = getSettings().getInteger(dayKey);
	int enterHour = getSettings().getInteger(hourKey);
	int enterMinute = getSettings().getInteger(minuteKey);			
	Color fibonacciBarColor = getSettings().getColor(fibonacciKey);
	Color lucasBarColor = getSettings().getColor(lucasKey);
 	Object srcInput = getSettings().getInput("input", Enums.BarInput.CLOSE);
  Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
  Color neutralBarColor = getSettings().getColor(neutralKey);
  Color enterColor = getSettings().getColor(entersKey);
  Color exitColor = getSettings().getColor(exitsKey);
  FontInfo fontInfo = getSettings().getFont("font");
  Font groupFont = fontInfo.getFont();
  boolean neutralActive = getSettings().getBoolean(neutralOnKey);
	DataSeries series = ctx.getDataSeries();		
	Defaults def = ctx.getDefaults();
	String typeOfTrade = "";
	String output = "";
	String timeOutput = "";
	boolean enterFlag = false;
	boolean exitFlag = false;
	series.setInt(index, Values.INDX, index);
	double barValue = series.getDouble(index, srcInput, 0.0);
	double highValue = series.getDouble(index, Enums.BarInput.HIGH, 0.0);
	double lowValue = series.getDouble(index, Enums.BarInput.LOW, 0.0);
	Double ma = series.ma(method, index, period, srcInput);
	// Without a moving average the bar is abandoned before the time check, so an entry on such a
	// bar is also missed.
	if (ma == null)	return;
  series.setDouble(index, Values.MA, ma);		
	// A new GregorianCalendar uses the JVM's default time zone, so the start time is matched in
	// local time rather than UTC.
	GregorianCalendar calendar = new GregorianCalendar();
	// Use period start time to get the year, month, day
	calendar.setTimeInMillis(series.getStartTime(index));
	int currentBarYear = calendar.get(calendar.YEAR);
	// Calendar months are zero-based, the setting is 1-12
	int currentBarMonth = calendar.get(calendar.MONTH) + 1;
	int currentBarDay = calendar.get(calendar.DAY_OF_MONTH);
	int currentBarHour = calendar.get(calendar.HOUR_OF_DAY);
	int currentBarMinute = calendar.get(calendar.MINUTE);
    
	// Enter point
	if(currentBarYear == enterYear && currentBarMonth == enterMonth && currentBarDay == enterDay && currentBarHour == enterHour && currentBarMinute == enterMinute)
	{
		// Fields are joined without zero padding, e.g. the defaults give "2012 9 10 10 0".
		timeOutput = String.valueOf(enterYear) + " " + String.valueOf(enterMonth) + " " + String.valueOf(enterDay) + " " + String.valueOf(enterHour) + " " + String.valueOf(enterMinute);
		lastEntryBar = index;
		typeOfTrade = get("ENTER_PRICE_TIME");
		output = get("ENTER") + ":" + timeOutput;
		enterFlag = true;
	}

	// Bars before the entry keep their normal color, get no ENTER/EXIT values written and are not
	// marked complete.
	if (lastEntryBar < 0)
	  return;  // no entry point yet

	// The neutral color is only a default; a Fibonacci or Lucas match below overwrites it on the
	// same bar.
	if (neutralActive) series.setPriceBarColor(index,neutralBarColor); // set neutral color by default
	// Check to see if current index is a Fibonacci number from enter bar
	int startCount = index - lastEntryBar;
	if (IndicatorMath.isFibonacci(startCount))
	{
		series.setPriceBarColor(index, fibonacciBarColor);
		typeOfTrade = get("EXIT_PRICE_FIBONACCI");
		output = get("EXIT_FIB")+ String.valueOf(startCount);
		exitFlag = true;
	}
	// Check to see if current index is a Lucas number from enter bar
	if (IndicatorMath.isLucasNumber(startCount))
	{
		// This check runs after the Fibonacci one, so a count both checks accept ends with the
		// Lucas color, text and message key.
		series.setPriceBarColor(index, lucasBarColor);
		typeOfTrade = get("EXIT_PRICE_LUCAS");
		output = get("EXIT_LUC") + String.valueOf(startCount);
		exitFlag = true;
	}
		
	// Both flags are written on every bar from the entry on, so bars without a match store false
	// rather than nothing.
	series.setBoolean(index, Signals.EXIT, exitFlag);
	series.setBoolean(index, Signals.ENTER, enterFlag);		
	if (exitFlag)
	{
		// Exit labels and markers sit at the bar's high, with the down marker placed above it.
		Coordinate coord = new Coordinate(series.getStartTime(index), highValue);
		Label label = new Label(output, groupFont, def.getTextColor(), exitColor);
		label.setLocation(coord);
		addFigure(label);
		MarkerInfo markerInfo = getSettings().getMarker("downMarker");
		// typeOfTrade is a resource key used as a format, filled with the input price rounded to
		// two places and the bar count.
		String msg = get(typeOfTrade, Util.round(barValue, 2), Util.round(startCount, 3));
		if(markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, msg));
		ctx.signal(index, Signals.EXIT, msg, barValue);
	}

	if (enterFlag)
	{
		// Enter labels and markers sit at the bar's low, with the up marker placed below it.
		Coordinate coord = new Coordinate(series.getStartTime(index), lowValue);
		Label label = new Label(output, groupFont, def.getTextColor(), enterColor);
		label.setLocation(coord);
		addFigure(label);
		MarkerInfo markerInfo = getSettings().getMarker("upMarker");
		// The enter message is filled with the rounded input price and the start-time text instead
		// of a count.
		String msg = get(typeOfTrade, Util.round(barValue, 2), timeOutput);
		if(markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, msg));
		ctx.signal(index, Signals.ENTER, msg, barValue);
	}
	// Only bars that get past every early return above are marked complete.
	series.setComplete(index);
  }

}

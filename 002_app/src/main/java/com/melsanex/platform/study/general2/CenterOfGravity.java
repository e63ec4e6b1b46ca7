/*
 * Computes a Center of Gravity oscillator from a chosen bar input, smooths it into a signal line
 * with a selectable moving average, and raises sell and buy signals when the two lines cross
 * beyond the outer guides. initialize declares the settings and the exported values, paths and
 * signals, and onLoad sets the bar count needed. precalculate resets the signal thresholds before
 * a full run, and calculate then fills each bar. The threshold fields are shared across calls to
 * calculate, so bars must be processed in ascending index order. A bar may be recalculated only
 * while it is the latest one evaluated, since only that bar's earlier thresholds are kept.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/** Center of Gravity oscillator with a moving average signal line. */
@StudyHeader(
		  namespace="com.melsanex",
		  id="ID_COGVT",
		  rb="com.melsanex.platform.study.nls.strings2",
		  name="NAME_CENTER_OF_GRAVITY",
		  label="LBL_COG",
		  desc="DESC_COGVT",	
		  menu="MENU_OSCILLATORS",
		  helpLink="http://help.example/studies/center_of_gravity.htm",
		  signals=true,
		  overlay=false,
		  studyOverlay=true
		)
public class CenterOfGravity extends Study
{
	/**
	 * Keys of the two plotted series: the oscillator and its moving-average signal line.
	 */
	enum Values { COGVT, SIG };
	/**
	 * Used both as signal identifiers and as boolean series keys, so each bar records whether it
	 * fired.
	 */
	public enum Signals { SELL, BUY };
	// Value at the last signal; a repeated signal of the same kind must go beyond it
	private double lastSellValue = Double.NEGATIVE_INFINITY;
	private double lastBuyValue = Double.MAX_VALUE;
	// Thresholds as they stood before the bar at thresholdIndex was evaluated.
	private int thresholdIndex = -1;
	/**
	 * Filled on the first pass over thresholdIndex and copied back into the live thresholds on
	 * later passes over that bar.
	 */
	private double sellValueBefore = Double.NEGATIVE_INFINITY;
	private double buyValueBefore = Double.MAX_VALUE;

	@Override
	public void initialize(Defaults defaults) 
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		tab.addGroup(inputs);
		inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		// The default 10-bar window puts a constant price at 550: the weights 1 to 10 sum to 55,
		// and 55 times 100 over 10 is 550, which is where the guides are centred.
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("COG_PERIOD"), 10, 1, 999, 1));
		// The literal key matches Inputs.PERIOD2, which onLoad and calculate read.
		inputs.addRow(new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 5, 1, 999, 1));
		inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.EMA));
		
		SettingGroup path = new SettingGroup(get("PATH"));
		tab.addGroup(path);
		path.addRow(new PathDescriptor(Inputs.LINE, get("LBL_COG"), defaults.getLineColor(), 1.0f, null, true, false, true));
		path.addRow(new PathDescriptor(Inputs.LINE2, get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
		
		//--- Indicator ---//
	    SettingGroup indicatorGroup = new SettingGroup(get("INDICATOR"));
	    tab.addGroup(indicatorGroup);
	    indicatorGroup.addRow(new IndicatorDescriptor(Inputs.IND, get("LBL_COG"), defaults.getLineColor(), null, false, true, true));       
	    indicatorGroup.addRow(new IndicatorDescriptor(Inputs.IND2, get("SIGNAL"), defaults.getRed(), null, false, true, true));       
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		
		SettingGroup guides = new SettingGroup(get("GUIDES"));
		GuideDescriptor gd;
		// The guides sit just above and below the 550 midpoint; a sell needs the oscillator above
		// the top guide and a buy needs it below the bottom one.
		gd = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 550.1, 0, 9999.01, 0.01, true);
		gd.setLineColor(defaults.getRed());
		guides.addRow(gd);
		gd = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 550, 0, 9999.01, 0.01, true);
		gd.setDash(new float[] {3,3});
		guides.addRow(gd);
		gd = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), 549.9, 0, 9999.01, 0.01, true);
		gd.setLineColor(defaults.getGreen());
		guides.addRow(gd);
		tab.addGroup(guides);
		
		SettingGroup markers = new SettingGroup(get("MARKERS"));
		tab.addGroup(markers);
		markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), 
				Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), 
				Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		SettingGroup shading = new SettingGroup(get("SHADING"));
		tab.addGroup(shading);
		// Fills between the middle guide and the oscillator line, above the guide for the top fill
		// and below it for the bottom fill.
		shading.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), 
				Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shading.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), 
				Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
	    
	    RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2, Inputs.METHOD);
		// SELL and BUY are exported alongside as boolean values, matching the booleans calculate
		// writes per bar.
		desc.exportValue(new ValueDescriptor(Values.COGVT, get("LBL_COGVT"), Inputs.INPUT, Inputs.PERIOD));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.COGVT, Inputs.LINE);
		desc.declarePath(Values.SIG, Inputs.LINE2); 
		desc.declareIndicator(Values.COGVT, Inputs.IND);
		desc.declareIndicator(Values.SIG, Inputs.IND2); 
	    // The plot scale is fitted to both the oscillator and the signal line.
	    desc.setRangeKeys(Values.COGVT, Values.SIG);
	    setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The oscillator period plus the signal period is the same index at which calculate begins
		// writing the signal line and signals.
		setMinBars(getSettings().getInteger(Inputs.PERIOD)
				+getSettings().getInteger(Inputs.PERIOD2));
	}
  
	@Override
	protected void precalculate(DataContext ctx)
	{
		super.precalculate(ctx);
		// A full recalculation starts the thresholds afresh, so the first signals are not suppressed
		// by levels from the previous run.
		lastSellValue = Double.NEGATIVE_INFINITY;
		lastBuyValue = Double.MAX_VALUE;
		thresholdIndex = -1;
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
	    int period = getSettings().getInteger(Inputs.PERIOD);
	    // Bars before index period get no value; the window below reads period bars ending at
	    // index.
	    if (index < period) return;
	    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
	    DataSeries series = ctx.getDataSeries();
	    double num = 0, denom = 0, price=0;
	    // Weights run from 1 on the oldest bar to period on the current bar. Example with period 3
	    // and prices 10, 20, 30: num = 10+40+90 = 140, denom = 60, value = 233.3; constant prices
	    // would give 200.
	    for(int i = 0, x = index-period+1; x <= index; i++, x++) 
	    { 
	    	// After the loop, price holds the current bar's input value, which the signal messages
	    	// and ctx.signal use.
	    	price = series.getDouble(x, input, 0); 
	    	num += price*(i+1); denom += price; 
	    }
	    // If every price in the window is zero, denom is zero and double arithmetic yields NaN.
	    double value = (num * 100) / denom;
	    series.setDouble(index, Values.COGVT, value);
	    
	    int period2 = getSettings().getInteger(Inputs.PERIOD2);
	    // Nothing below runs until index reaches period+period2, so earlier bars get no signal
	    // value and are not marked complete.
	    if (index < period+period2) return;
	    Double ma = series.ma(getSettings().getMAMethod(Inputs.METHOD, Enums.MAMethod.EMA), index, period2, Values.COGVT);
	    series.setDouble(index, Values.SIG, ma);
	    
	    double topGuideValue = getSettings().getGuide(Inputs.TOP_GUIDE).getValue();
	    double bottomGuideValue = getSettings().getGuide(Inputs.BOTTOM_GUIDE).getValue();
	    // A bar calculated again (the forming bar) starts from the thresholds it first saw.
	    if (index != thresholdIndex) {
	    	thresholdIndex = index;
	    	sellValueBefore = lastSellValue;
	    	buyValueBefore = lastBuyValue;
	    } else {
	    	// This undoes any threshold change made by this bar's earlier pass, so each pass on
	    	// the bar is judged against the same level. For example, a first pass selling at 560
	    	// would otherwise block a second pass at 559.
	    	lastSellValue = sellValueBefore;
	    	lastBuyValue = buyValueBefore;
	    }
	    
	    // A sell needs the oscillator to cross below its signal line while above the top guide and
	    // above the value of the last sell; a buy mirrors this below the bottom guide.
	    boolean sell = crossedBelow(series, index, Values.COGVT, Values.SIG) && (value > topGuideValue) && (value > lastSellValue);
	    boolean buy = crossedAbove(series, index, Values.COGVT, Values.SIG) && (value < bottomGuideValue) && (value < lastBuyValue);
	    series.setBoolean(index, Signals.SELL, sell);
	    series.setBoolean(index, Signals.BUY, buy);
	    
	    if (sell) {
	    	// A sell clears the buy threshold so the next buy is not held back, and raises the
	    	// sell threshold. After a sell at 551, a later sell at 550.8 is ignored until a buy
	    	// resets lastSellValue.
	    	lastBuyValue = Double.MAX_VALUE;
	    	lastSellValue = value;
	    	Coordinate c = new Coordinate(series.getStartTime(index), value);
	    	MarkerInfo marker = getSettings().getMarker(Inputs.DOWN_MARKER);
	    	String msg = get("SELL_PRICE_COGVT", Util.round(price,2), Util.round(value, 3));
	    	// The marker is drawn only when enabled, but the signal is raised either way.
	    	if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
	    	ctx.signal(index, Signals.SELL, msg, price);
	    }
	    if (buy) {
	    	lastSellValue = Double.NEGATIVE_INFINITY;
	    	lastBuyValue = value;
	    	Coordinate c = new Coordinate(series.getStartTime(index), value);
	    	MarkerInfo marker = getSettings().getMarker(Inputs.UP_MARKER);
	    	String msg = get("BUY_PRICE_COGVT", Util.round(price,2), Util.round(value, 3));
	    	if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
	    	ctx.signal(index, Signals.BUY, msg, price);
	    }
	    // Reached only after the signal line and signals were written for this bar.
	    series.setComplete(index);
	}
	
	/**
	 * Setting keys shared by the descriptors in initialize and the lookups in onLoad and
	 * calculate; a key changed in one place must match the other.
	 */
	interface Inputs {
		static final String INPUT="input", METHOD="method", PERIOD="period", PERIOD2="period2", LINE="line", LINE2="line2";
		static final String IND="ind", IND2="ind2";
		static final String TOP_GUIDE="topGuide", MIDDLE_GUIDE="middleGuide", BOTTOM_GUIDE="bottomGuide";
		static final String UP_MARKER="upMarker", DOWN_MARKER="downMarker", TOP_FILL="topFill", BOTTOM_FILL="bottomFill";
		
	}
}

/*
 * Computes a double-smoothed stochastic and a signal line from it, and raises buy and sell signals
 * when they cross. For each bar, calculate stores the raw distance above the k-bar low and the
 * k-bar range, smooths both twice with the chosen moving-average method, and takes their ratio
 * times 100 as DSS. A further average of DSS gives the signal line SDSS. Two fields carry the last
 * signal levels across bars; precalculate resets them before a run so that a recalculation starts
 * without earlier signal history.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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

@StudyHeader(
		namespace="com.melsanex",
		id="ID_DSSTD",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_DSSTD",
		name="NAME_DOUBLE_SMOOTH_STOCHASTIC",
		desc="DESC_DSSTD",
		menu="MENU_WILLIAM_BLAU",
		helpLink="http://help.example/studies/double_smooth_stochastic.htm",
		signals=true,
		overlay=false,
        studyOverlay=true
)

public class DSSStoch extends Study
{
	/**
	 * NUM, DEN, SSNUM and SSDEN hold intermediate stages that later bars read back through moving
	 * averages; only DSS and SDSS are plotted.
	 */
	enum Values { DSS, SDSS, SSNUM, SSDEN, NUM, DEN }
	public enum Signals { SELL, BUY };
	private double lastSellLevel = Double.NEGATIVE_INFINITY;
	/**
	 * The most recent sell and buy DSS levels. Their starting values make the first sell and the
	 * first buy in a zone pass the level test whatever DSS is.
	 */
	private double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    SettingGroup grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("K_PERIOD"), 2, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("SINGLE_SMOOTH_PERIOD"), 3, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("DOUBLE_SMOOTH_PERIOD"), 15, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period4", get("SMOOTHED_DS_PERIOD"), 3, 1, 999, 1));
    grp.addRow(new BooleanDescriptor("HighLow", get("HIGH_LOW"), true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_DSSTD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_DSSTD"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("GUIDES"));
    // Guides default to 70, 50 and 30; the top and bottom values are read in calculate as the sell
    // and buy thresholds.
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0.0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);

    GuideDescriptor mgd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0.0, 999.1, 0.1, true);
    mgd.setDash(new float[] { 3, 3 });
    grp.addRow(mgd);

    GuideDescriptor bgd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0.0, 999.1, 0.1, true);
    bgd.setLineColor(defaults.getGreen());
    grp.addRow(bgd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // The fills shade the DSS line above and below the middle guide.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    // Setup the run-time descriptor
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input","method", "period", "period2", "period3", "period4", "HighLow");
    desc.exportValue(new ValueDescriptor(Values.DSS, get("LBL_DSSTD"), "input", "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.SDSS, get("SDSS"), "method", "period4"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.DSS, "line");
    desc.declarePath(Values.SDSS, "line2");
    desc.declareIndicator(Values.DSS, "ind");
    desc.declareIndicator(Values.SDSS, "ind2");
    desc.setRangeKeys(Values.DSS, Values.SDSS);
    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults) 
  {
    // Each smoothing stage needs its own run of earlier values, so the minimum is the sum of all
    // four periods; with the defaults it is 2+3+15+3 = 23 bars.
    int minBars = getSettings().getInteger("period");
    minBars+= getSettings().getInteger("period2");
    minBars+= getSettings().getInteger("period3");
    minBars+= getSettings().getInteger("period4");
    setMinBars(minBars);
  }
  
  @Override
  protected void precalculate(DataContext ctx) 
  {
    super.precalculate(ctx);
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int k = getSettings().getInteger("period");
    // Bars below index k are skipped, so the lowest and highest lookups over k bars have history
    // to read.
    if (index < k) return;

    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int period4 = getSettings().getInteger("period4");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    boolean highLow = getSettings().getBoolean("HighLow");

    DataSeries series = ctx.getDataSeries();
    // A missing input value reads as 0.
    double value = series.getDouble(index, input, 0);

    double poc, hoc;
    // With HighLow on, the range comes from bar lows and highs; otherwise it comes from the input
    // series itself.
    if (highLow) {
    	// use the High/Low range of the bars
    	poc = series.lowest(index, k,Enums.BarInput.LOW);
    	hoc = series.highest(index, k, Enums.BarInput.HIGH);
    } else {
    	poc = series.lowest(index, k, input);
    	hoc = series.highest(index, k, input);
    }
    
    // For example, value 105 with a k-bar low of 100 and high of 110 gives NUM 5 and DEN 10, which
    // would give a DSS of 50 once smoothed equally.
    double c = value - poc;
    double d = hoc - poc;
    series.setDouble(index, Values.NUM, c);
    series.setDouble(index, Values.DEN, d);

    // Each stage waits until the previous stage has been stored for enough bars to fill its own
    // average period.
    if (index < k+period2) return;
    Double ssnum = series.ma(method, index, period2, Values.NUM);
    Double ssden = series.ma(method, index, period2, Values.DEN);
    series.setDouble(index, Values.SSNUM, ssnum);
    series.setDouble(index, Values.SSDEN, ssden);

    if (index < k+period2+period3) return;
    Double dsnum = series.ma(method, index, period3, Values.SSNUM);
    Double dsden = series.ma(method, index, period3, Values.SSDEN);
    // A null average or a zero smoothed range, as on a flat market, leaves DSS unset and returns
    // before the bar is marked complete.
    if (dsnum == null || dsden == null) return;
    if (dsden == 0) return;
    
    double dssVal = 100.0 * dsnum / dsden;
    series.setDouble(index, Values.DSS, dssVal);
    // DSS is stored before this check, so the DSS line starts period4 bars before the signal line
    // does.
    if (index < k+period2+period3+period4) return;
    Double sdssVal = series.ma(method, index, period4, Values.DSS);
    series.setDouble(index, Values.SDSS, sdssVal);
    
    
    GuideInfo upperGuide = getSettings().getGuide("topGuide");
    double upperVal = upperGuide.getValue();
    
    GuideInfo lowerGuide = getSettings().getGuide("bottomGuide");
    double lowerVal = lowerGuide.getValue();

    // Sell when the DSS line crosses below the signal line while above the top guide
    boolean sell = crossedBelow(series, index, Values.DSS, Values.SDSS) && dssVal > upperVal && dssVal > lastSellLevel;
    // Buy mirrors sell: DSS crosses above SDSS, below the bottom guide and below the last buy
    // level.
    boolean buy = crossedAbove(series, index, Values.DSS, Values.SDSS) && dssVal < lowerVal && dssVal < lastBuyLevel;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    
    // A sell records its level and clears the buy level, so the next buy is limited only by the
    // crossing and the bottom guide.
    if (sell) {
    	lastSellLevel = dssVal;
    	lastBuyLevel = Double.MAX_VALUE;
    	Coordinate coord = new Coordinate(series.getStartTime(index), dssVal);
    	MarkerInfo markerInfo = getSettings().getMarker("downMarker");
    	// The message carries the input value rounded to 2 places and DSS rounded to 3; the same
    	// value is passed with the signal.
    	String msg = get("SELL_PRICE_DSSTD", Util.round(value, 2), Util.round(dssVal, 3));
    	if (markerInfo.isEnabled()) {
    		addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, msg));
    	}
		ctx.signal(index, Signals.SELL, msg, value);
    }
    if (buy) {
    	lastBuyLevel = dssVal;
    	lastSellLevel = Double.NEGATIVE_INFINITY;
    	Coordinate coord = new Coordinate(series.getStartTime(index), dssVal);
    	MarkerInfo markerInfo = getSettings().getMarker("upMarker");
    	String msg = get("BUY_PRICE_DSSTD", Util.round(value, 2), Util.round(dssVal, 3));
    	if (markerInfo.isEnabled()) {
    		addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, msg));
    	}
		ctx.signal(index, Signals.BUY, msg, value);
    }
    // Once DSS leaves a guide zone, that zone's remembered level is cleared, so the next signal
    // there needs only the crossing and the guide. A signal bar is never cleared here, because
    // sell needs DSS above the top guide and buy needs it below the bottom guide.
    if (dssVal < upperVal) {
    	lastSellLevel = Double.NEGATIVE_INFINITY;
    }
    if (dssVal > lowerVal) {
    	lastBuyLevel = Double.MAX_VALUE;
    }
    series.setComplete(index);
  }
}

/*
 * Builds a combined trend, momentum, volatility and volume study. It has a CCI line with guides,
 * Keltner bands and an SMA on the price chart, ADX with +DI and -DI in one extra plot, and a
 * volume oscillator in another. It also colours price bars by trend. initialize declares the
 * settings tabs and the runtime descriptor, which ties each Values key to its path, indicator and
 * plot. onLoad sets the minimum bar count. calculate runs per bar and stores every result in the
 * data series under a Values key. Later steps read keys written earlier in the same call (PDM, NDM
 * and TR before their smoothing, DX before ADX) and the previous bar's ADX. Each step returns
 * early when an average is not yet available.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

import java.awt.Color;

@StudyHeader(
    namespace="com.melsanex",
    id="TREND_MOM_VOLT_VOL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TMV",
    desc="DESC_TMV",
    label="LBL_TMV",
    helpLink = "http://www.studies.example/studies/trend_momentum_volatility_volume.htm",
    overlay=false,
    studyOverlay=true)
public class TMV extends Study
{
  /**
   * PDM, NDM, TR and DX are never declared as paths or indicators; they are stored only so that
   * smma can average them by key.
   */
  static enum Values { CCI, TOP, MIDDLE, BOTTOM, PDM, NDM, TR, PDI, NDI, ADX, SMA, DX, VO };
  static enum Signals { BUY, SELL };
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    setSettingsDescriptor(sd);
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // Only the CCI uses this period. The Keltner bands use period2 for both their EMA middle and
    // their ATR.
    inputs.addRow(new IntegerDescriptor("period", get("CCI_PERIOD"), 13, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("KELTNER_PERIOD"), 13, 1, 9999, 1));
    // Multiplies the ATR to set the top band's distance above the middle; kLower does the same
    // below, so the two bands can be asymmetric.
    inputs.addRow(new DoubleDescriptor("kUpper", get("KELTNER_UPPER_RANGE"), 2.0, 0.1, 999, 0.1));
    inputs.addRow(new DoubleDescriptor("kLower", get("KELTNER_LOWER_RANGE"), 2.0, 0.1, 999, 0.1));
    // This method applies only to the two volume averages; the Keltner middle is always an EMA
    // whatever is chosen here.
    inputs.addRow(new MAMethodDescriptor("method", get("VOLUME_METHOD"), Enums.MAMethod.SMA));
    // With the default of 1 and the SMA method, the fast average is just the bar's own volume.
    inputs.addRow(new IntegerDescriptor("vfPeriod", get("VOLUME_FAST_PERIOD"),  1,  1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("vsPeriod", get("VOLUME_SLOW_PERIOD"), 20,  1, 9999, 1));
    // Used both for smoothing PDM, NDM and TR and for smoothing DX into ADX.
    inputs.addRow(new IntegerDescriptor("adxPeriod", get("ADX_PERIOD"), 10,  1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("smaPeriod", get("SMA_PERIOD"), 8,  1, 9999, 1));
    tab.addGroup(inputs);

    tab = new SettingTab(get("COLORS1"));
    sd.addTab(tab);
    SettingGroup colors = new SettingGroup(get("CCI_PATH_AND_INDICATOR"));
    colors.addRow(new PathDescriptor("line", get("CCI_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("ind", get("CCI_INDICATOR"), X11Colors.CADET_BLUE, Color.WHITE, false, true, true));
    tab.addGroup(colors);

    colors = new SettingGroup(get("KELTNER_PATHS_AND_INDICATORS"));
    colors.addRow(new PathDescriptor("kTopPath", get("TOP_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    colors.addRow(new PathDescriptor("kMidPath", get("MIDDLE_PATH"), X11Colors.DARK_SLATE_GRAY, 1.0f, null, true, true, true));
    colors.addRow(new PathDescriptor("kBottPath", get("BOTTOM_PATH"), X11Colors.DARK_SLATE_GRAY, 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("kTopInd", get("TOP_INDICATOR"), X11Colors.CADET_BLUE, Color.WHITE, false, true, true));
    colors.addRow(new IndicatorDescriptor("kMidInd", get("MIDDLE_INDICATOR"), X11Colors.DARK_SLATE_GRAY, Color.WHITE, false, true, true));
    colors.addRow(new IndicatorDescriptor("kBottInd", get("BOTTOM_INDICATOR"), X11Colors.DARK_SLATE_GRAY, Color.WHITE, false, true, true));
    tab.addGroup(colors);

    colors = new SettingGroup(get("VO_PATH_AND_INDICATOR"));
    colors.addRow(new PathDescriptor("voPath", get("VO_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("voInd", get("VO_INDICATOR"), X11Colors.CADET_BLUE, Color.WHITE, false, true, true));
    tab.addGroup(colors);

    tab = new SettingTab(get("COLORS2"));
    sd.addTab(tab);
    colors = new SettingGroup(get("ADX_PATHS_AND_INDICATORS"));
    colors.addRow(new PathDescriptor("adxPath", get("ADX_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    colors.addRow(new PathDescriptor("pdiPath", get("PDI_PATH"), X11Colors.RED, 1.0f, null, true, true, true));
    colors.addRow(new PathDescriptor("ndiPath", get("NDI_PATH"), X11Colors.GREEN, 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("adxInd", get("ADX_INDICATOR"), X11Colors.CADET_BLUE, Color.WHITE, false, true, true));
    colors.addRow(new IndicatorDescriptor("pdiInd", get("PDI_INDICATOR"), X11Colors.RED, Color.WHITE, false, true, true));
    colors.addRow(new IndicatorDescriptor("ndiInd", get("NDI_INDICATOR"), X11Colors.GREEN, Color.WHITE, false, true, true));
    tab.addGroup(colors);

    colors = new SettingGroup(get("SMA_PATH_AND_INDICATOR"));
    colors.addRow(new PathDescriptor("smaPath", get("SMA_PATH"), X11Colors.RED, 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("smaInd", get("SMA_INDICATOR"), X11Colors.RED, Color.WHITE, false, true, true));
    tab.addGroup(colors);
    
    tab = new SettingTab(get("COLORS3"));
    sd.addTab(tab);
    colors = new SettingGroup(get("PRICE_BAR_COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getBlue()));
    colors.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getYellow()));
    colors.addRow(new ColorDescriptor("neutralColor", get("NEUTRAL_COLOR"), defaults.getGrey()));
    tab.addGroup(colors);
    
    colors = new SettingGroup(get("CCI_GUIDES"));
    // CCI guides default to +100, 0 and -100. The top guide may only be set at or above zero and
    // the bottom guide only at or below zero.
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("CCI_TOP_GUIDE"), 100.0, 0.0, 999.0, 1.0, true);
    guide.setLineColor(defaults.getRed());
    colors.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("CCI_MIDDLE_GUIDE"), 0.0, -999.0, 999.0, 1.0, true);
    guide.setDash(new float[] { 3, 3 });
    colors.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("CCI_BOTTOM_GUIDE"), -100.0, -999.0, 0.0, 1.0, true);
    guide.setLineColor(defaults.getGreen());
    colors.addRow(guide);
    tab.addGroup(colors);
    
    colors = new SettingGroup(get("ADX_GUIDES"));
    // ADX guides default to 40, 30 and 20 and can be adjusted in steps of 0.1.
    guide = new GuideDescriptor("adxTopG", get("ADX_TOP_GUIDE"), 40.0, 0.0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getRed());
    colors.addRow(guide);
    guide = new GuideDescriptor("adxMidG", get("ADX_MIDDLE_GUIDE"), 30.0, 0.0, 999.1, 0.1, true);
    guide.setDash(new float[] { 3, 3 });
    colors.addRow(guide);
    guide = new GuideDescriptor("adxBottG", get("ADX_BOTTOM_GUIDE"), 20.0, 0.0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getGreen());
    colors.addRow(guide);
    tab.addGroup(colors);
    
    // The default plot carries the CCI and its guides. The price plot overlays the Keltner bands
    // and the SMA. The ADX and VO plots are added as named extra plots.
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("period", "kUpper", "kLower");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("K_TOP"), "period", "kUpper"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("K_MID"), "period"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("K_BOTTOM"), "period", "kLower"));
    desc.declareSignal(Signals.BUY, get("BUY_SIGNAL"));
    desc.declareSignal(Signals.SELL, get("SELL_SIGNAL"));
    desc.getPricePlot().setLabelSettings("input", "period", "kUpper", "kLower");
    desc.getPricePlot().setLabelPrefix("KC");
    desc.getPricePlot().declarePath(Values.TOP, "kTopPath");
    desc.getPricePlot().declarePath(Values.MIDDLE, "kMidPath");
    desc.getPricePlot().declarePath(Values.BOTTOM, "kBottPath");
    desc.getPricePlot().declarePath(Values.SMA, "smaPath");
    desc.getPricePlot().declareIndicator(Values.TOP, "kTopInd");
    desc.getPricePlot().declareIndicator(Values.MIDDLE, "kMidInd");
    desc.getPricePlot().declareIndicator(Values.BOTTOM, "kBottInd");
    desc.getPricePlot().declareIndicator(Values.SMA, "smaInd");
    desc.setLabelSettings("period");
    desc.setLabelPrefix("CCI");
    desc.setTabName("CCI");
    desc.declarePath(Values.CCI, "line");
    desc.declareIndicator(Values.CCI, "ind");
    desc.getDefaultPlot().declareGuide("topGuide");
    desc.getDefaultPlot().declareGuide("middleGuide");
    desc.getDefaultPlot().declareGuide("bottomGuide");
    // Scales the default plot on CCI values only.
    desc.setRangeKeys(Values.CCI);
  
    Plot plot = new Plot();
    desc.addPlot("adxPlot", plot);
    
    plot.setLabelSettings("input", "period");
    plot.setLabelPrefix("ADX");
    plot.setTabName("ADX");
    plot.declarePath(Values.ADX, "adxPath");
    plot.declarePath(Values.PDI, "pdiPath");
    plot.declarePath(Values.NDI, "ndiPath");
    plot.declareIndicator(Values.ADX, "adxInd");
    plot.declareIndicator(Values.PDI, "pdiInd");
    plot.declareIndicator(Values.NDI, "ndiInd");
    plot.declareGuide("adxTopG");
    plot.declareGuide("adxMidG");
    plot.declareGuide("adxBottG");
    // These two calls keep the ADX plot's vertical range from shrinking inside 15 to 85, so the
    // 20, 30 and 40 guides stay in view.
    plot.setMaxBottomValue(15);
    plot.setMinTopValue(85);
    plot.setRangeKeys(Values.ADX);

    plot = new Plot();
    desc.addPlot("voPlot", plot);
    
    plot.setLabelSettings("input", "period");
    plot.setLabelPrefix("VO");
    plot.setTabName("VO");
    plot.declarePath(Values.VO, "voPath");
    plot.declareIndicator(Values.VO, "voInd");
    // Dashed zero line: VO is positive when the fast volume average is above the slow one.
    plot.addHorizontalLine(new LineInfo(0.0, null, 1.0f, new float[] {3,3}));
    plot.setRangeKeys(Values.VO);
    
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Each period needs its own history, so the minimum bar count is the largest of the six. With
    // the defaults (13, 13, 1, 20, 10, 8) it is 20.
    int per = getSettings().getInteger("period");
    int per2 = getSettings().getInteger("period2");
    int vfPeriod = getSettings().getInteger("vfPeriod");
    int vsPeriod = getSettings().getInteger("vsPeriod");
    int adxPeriod = getSettings().getInteger("adxPeriod");
    int smaPeriod = getSettings().getInteger("smaPeriod");
    int min = Math.max(per, per2);
    min = Math.max(min, vfPeriod);
    min = Math.max(min, vsPeriod);
    min = Math.max(min, adxPeriod);
    min = Math.max(min, smaPeriod);
    setMinBars(min);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Repeats the onLoad maximum so that every bar below it is skipped. Such bars get no stored
    // values and are never marked complete.
    int per = getSettings().getInteger("period");
    int per2 = getSettings().getInteger("period2");
    int vfPeriod = getSettings().getInteger("vfPeriod");
    int vsPeriod = getSettings().getInteger("vsPeriod");
    int adxPeriod = getSettings().getInteger("adxPeriod");
    int smaPeriod = getSettings().getInteger("smaPeriod");
    int min = Math.max(per, per2);
    min = Math.max(min, vfPeriod);
    min = Math.max(min, vsPeriod);
    min = Math.max(min, adxPeriod);
    min = Math.max(min, smaPeriod);
    if (index < min) return;
    // The price source feeds the bar-colour comparison, the SMA and the Keltner middle.
    Object input = getSettings().getInput("input");
    MAMethod maMethod = getSettings().getMAMethod("method");

    Color neutralColor = getSettings().getColor("neutralColor");
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");

    DataSeries series = ctx.getDataSeries();
    // A missing price reads as 0.0, which then compares below any positive SMA.
    double price = series.getDouble(index, input, 0.0);

    // Get SMA
    Double sma = series.sma(index, smaPeriod, input);
    // A null SMA ends the bar before anything is stored, so the CCI and the other values stay
    // unset for this bar too.
    if (sma == null) return;
    series.setDouble(index, Values.SMA, sma);

    // Get CCI
    double cci = IndicatorMath.commodityChannelIndex(series, index, per);
    series.setDouble(index, Values.CCI, cci);

    // Get directional movement and true range
    Float pdm = series.getPositiveDM(index);
    Float ndm = series.getNegativeDM(index);
    Float tr = series.getTrueRange(index);
    if (pdm == null || ndm == null || tr == null) return;
    // These writes must come before the three smma calls, which read the PDM, NDM and TR keys from
    // the series.
    series.setFloat(index, Values.PDM, pdm);
    series.setFloat(index, Values.NDM, ndm);
    series.setFloat(index, Values.TR, tr);
    Double pdms = series.smma(index, adxPeriod, Values.PDM);
    Double ndms = series.smma(index, adxPeriod, Values.NDM);
    Double trs = series.smma(index, adxPeriod, Values.TR);
    if (pdms == null || ndms == null || trs == null) return;
    
    // Both DIs are percentages of smoothed true range. For example, pdms 0.6, ndms 0.2 and trs 2.0
    // give +DI 30, -DI 10 and DX 0.4/0.8*100 = 50. Under Java double arithmetic a zero denominator
    // yields Infinity or NaN rather than an exception.
    double pdi = pdms / trs * 100;
    double ndi = ndms / trs * 100;
    double dx = Math.abs(pdms - ndms) / (pdms + ndms) * 100;
    // DX is stored before the ADX smoothing below, because that smoothing averages the DX key.
    series.setDouble(index, Values.DX, dx);
    series.setDouble(index, Values.PDI, pdi);
    series.setDouble(index, Values.NDI, ndi);
    
    // Get ADX
    Double adx = series.smma(index, adxPeriod, Values.DX);
    if (adx == null) return;
    series.setDouble(index, Values.ADX, adx);
    // The previous bar's ADX falls back to 0.0 when it was never stored. On the first bar with an
    // ADX, any positive ADX therefore counts as rising.
    double preADX = series.getDouble(index - 1, Values.ADX, 0.0);
    
    // Get Keltner Channel
    double kUpper = getSettings().getDouble("kUpper");
    double kLower = getSettings().getDouble("kLower");
    // The middle band is an EMA of the input over period2, and the band width comes from the ATR
    // over the same period.
    Double mid = series.ma(MAMethod.EMA, index, per2, input);
    Double atr = series.atr(index, per2);
    if (mid == null || atr == null) return;
    // With mid 100, ATR 1.5, kUpper 2 and kLower 2, the top band is 103 and the bottom band is 97.
    Double up = mid + kUpper * atr;
    Double dn = mid - kLower * atr;
    
    series.setDouble(index, Values.MIDDLE, mid);
    series.setDouble(index, Values.TOP, up);
    series.setDouble(index, Values.BOTTOM, dn);

    // Get Volume Oscillator
    Double fv = series.ma(maMethod, index, vfPeriod, Enums.BarInput.VOLUME);
    Double sv = series.ma(maMethod, index, vsPeriod, Enums.BarInput.VOLUME);
    if (fv == null || sv == null) return;
    Double vo = fv - sv;
    series.setDouble(index, Values.VO, vo);
    
    // A bar is up when ADX rises and the price is above the SMA, and down when ADX rises and the
    // price is below it. The two flags cannot both be true, so exactly one colour is applied. A
    // flat or falling ADX, or a price equal to the SMA, gives the neutral colour.
    boolean up1 = adx > preADX && price > sma;
    boolean dn1 = adx > preADX && price < sma;
    
    if (up1) series.setPriceBarColor(index, upColor);
    if (dn1) series.setPriceBarColor(index, downColor);
    if (!up1 && !dn1) series.setPriceBarColor(index, neutralColor);
    
    // This line is reached only when every step produced a value; any early return above leaves
    // the bar unmarked.
    series.setComplete(index);
  }


}

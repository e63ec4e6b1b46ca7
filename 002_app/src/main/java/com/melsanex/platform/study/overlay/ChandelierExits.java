/*
 * Draws a chandelier exit level around a moving average of the chosen input and raises trade
 * signals from it, for a long or a short position chosen in settings. calculate stores the MA from
 * bar PERIOD on. From bar PERIOD plus the largest other period on, it derives the level: above the
 * MA, FACTOR times ATR below the highest high of PERIOD2 bars; below the MA, the same multiple
 * above the lowest low of PERIOD3 bars. The position setting picks which path style is copied into
 * the drawn line and which crossing or trend rule sets SELL and BUY, and each signal also places a
 * text label.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Font;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_CHEXITS",
        rb="com.melsanex.platform.study.nls.strings2",
        label="LBL_CHEXITS",
        name="NAME_CHANDELIER_EXITS",
        desc="DESC_CHEXITS",
        helpLink="http://help.example/studies/chandelier_exits.htm",
        signals=true,
        overlay=true,
        studyOverlay=true)
public class ChandelierExits extends Study
{
  /**
   * CHAND holds the exit level and MA the moving average that decides which side the level is
   * built on.
   */
  enum Values { CHAND, MA  }
  enum Signals { SELL, BUY  }
  
  /**
   * These are the choices for the position setting, with the first as default; calculate compares
   * against the literals "Long" and "Short", so these entries and those literals must match.
   */
  private static String[] positions = {"Long", "Short"};
  private static String factor = "Fac";
  private static String showEntries = "Entry";
  private static String longPath = "Path1";
  private static String shortPath = "Path2";
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT2, get("POSITION"), positions, positions[0]));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("MA_PERIOD"), 63, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("UPTREND_PERIOD"), 22, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("DNTREND_PERIOD"), 22, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD4,get("LOOK_BACK"), 5, 1, 99, 1));
    // The multiple applied to ATR ranges from 2.0 to 4.1 in steps of 0.1, with a default of 3.0.
    inputs.addRow(new DoubleDescriptor(factor, get("FACTOR"), 3.00, 2.00, 4.10, 0.1));
    inputs.addRow(new FontDescriptor(Inputs.FONT, get("FONT"), defaults.getFont()));
    // Defaults to false, so trend-based entry signals stay off unless enabled.
    inputs.addRow(new BooleanDescriptor(showEntries, get("SHOW_ENTRIES"), Boolean.FALSE));
    tab.addGroup(inputs);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup paths = new SettingGroup(get("PATHS"));
    // The long and short path styles are only templates; calculate copies one of them into the
    // "line" key that CHAND is drawn with.
    paths.addRow(new PathDescriptor(longPath, get("CH_LONG"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor(shortPath, get("CH_SHORT"), defaults.getPurple(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor(Inputs.PATH2, get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(paths);
    
    SettingGroup inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor(Inputs.IND, get("CH"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor(Inputs.IND2, get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    setRuntimeDescriptor(desc);
    desc.setLabelSettings(Inputs.INPUT2,Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.PERIOD4, factor, showEntries);
    desc.exportValue(new ValueDescriptor(Values.CHAND, get("LBL_CHEXITS"), 
        Inputs.INPUT2,Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.PERIOD4, factor, showEntries));
    // The MA stays exported, because saved conditions name exported values by key.
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.CHAND, Inputs.PATH);
    desc.declarePath(Values.MA, Inputs.PATH2);
    desc.declareIndicator(Values.CHAND, Inputs.IND);
    desc.declareIndicator(Values.MA, Inputs.IND2);
    desc.setRangeKeys(Values.CHAND, Values.MA);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger(Inputs.PERIOD);
    int period2 = getSettings().getInteger(Inputs.PERIOD2);
    int period3 = getSettings().getInteger(Inputs.PERIOD3);
    int period4 = getSettings().getInteger(Inputs.PERIOD4);
    // This matches the second guard in calculate; with the defaults it is 63 + max(22, 22, 5) = 85
    // bars.
    setMinBars(period+Math.max(Math.max(period2, period3), period4));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger(Inputs.PERIOD);
    // Below the MA period nothing is stored at all, not even the MA.
    if (index < period) return;
    
    String input2 = (String) getSettings().getInput(Inputs.INPUT2,positions[0]);
    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
    int period2 = getSettings().getInteger(Inputs.PERIOD2);
    int period3 = getSettings().getInteger(Inputs.PERIOD3);
    int period4 = getSettings().getInteger(Inputs.PERIOD4);
    Enums.MAMethod method = getSettings().getMAMethod(Inputs.METHOD);
    double fac = getSettings().getDouble(factor);
    FontInfo fi = getSettings().getFont(Inputs.FONT);
    Font f = fi.getFont();
    boolean showentries = getSettings().getBoolean(showEntries);
    
    PathInfo p1 = getSettings().getPath(longPath);
    PathInfo p2 = getSettings().getPath(shortPath);

    boolean cl = "Long".equals(input2);
    boolean cs = "Short".equals(input2);   
    
    // The chosen style is copied into "line" on every calculate call; if the position is neither
    // choice, "line" keeps whatever it held.
    if (cl) {getSettings().setPath("line",p1);};
    if (cs) {getSettings().setPath("line",p2);};
    
    DataSeries series = ctx.getDataSeries();
    
    //MA
    
    Double ma = series.ma(method, index, period, input);
    // The MA is stored from bar PERIOD on, ahead of the second warm-up, because the trend loops
    // below read it on earlier bars.
    series.setDouble(index,Values.MA,ma);
    
    // The earliest bar the trend loops read is index - PERIOD4, and this guard keeps it at or
    // above PERIOD, where the MA has already been stored.
    if (index < period+Math.max(Math.max(period2, period3),period4)) return;
    double p0close = series.getDouble(index, input, 0.0);
    // The previous bar's input is needed to detect the level being crossed between two bars.
    double p1close = series.getDouble(index - 1, input, 0.0);
    
    boolean ma_up=p0close>ma;
    // When the input equals the MA, neither flag is set and the level stays 0.
    boolean ma_dn=p0close<ma;
    
    double chance = 0;
    
    if(ma_up)
    {
      double atr =	series.atr(index,period2);
      double highavg = series.highest(index,period2,Enums.BarInput.HIGH);
      // For example, a highest high of 50 with an ATR of 2 and a factor of 3 gives a level of 50 -
      // 3 * 2 = 44, below price.
      chance = highavg-fac*atr;
    }
    
    if(ma_dn)
    {
      double atr =	series.atr(index,period3);
      double lowavg = series.lowest(index,period3,Enums.BarInput.LOW);
      // For example, a lowest low of 40 with an ATR of 2 and a factor of 3 gives a level of 40 + 3
      // * 2 = 46, above price.
      chance = lowavg+fac*atr;
    }  
    
    // Zero serves as "no level", so on such bars CHAND is not written, and the signal logic below
    // also skips them.
    if(chance != 0) series.setDouble(index,Values.CHAND, chance);
    series.setComplete(index);
    
    //entry signals
    
    Defaults def = ctx.getDefaults();
    
    boolean downtrend = false;
    
    // The loop walks the PERIOD4 bars ending at index, oldest first, and breaks at the first
    // failure, so downtrend ends true only if every bar closed lower than its predecessor and both
    // closes sat below their MAs. With PERIOD4 = 5 it checks bars index-4 through index against
    // bars index-5 through index-1.
    for(int d=-(period4-1);d<=0;d++){
      double p0cloze = series.getDouble(index+d,input,0.0);
      double p0clozepre = series.getDouble(index+d-1,input,0.0);
      double ma0 = series.getDouble(index+d,Values.MA,0.0);
      double ma0pre = series.getDouble(index+d-1,Values.MA,0.0);
      downtrend = p0cloze<p0clozepre && p0cloze<ma0 && p0clozepre<ma0pre;
      if(!downtrend) break;
    }
    
    boolean uptrend = false;
    
    // This is the mirror test for a run of higher closes above the MA.
    for(int e=-(period4-1);e<=0;e++){
      double p0cloze = series.getDouble(index+e,input,0.0);
      double p0clozepre = series.getDouble(index+e-1,input,0.0);
      double ma0 = series.getDouble(index+e,Values.MA,0.0);
      double ma0pre = series.getDouble(index+e-1,Values.MA,0.0);
      uptrend = p0cloze>p0clozepre && p0cloze>ma0 && p0clozepre>ma0pre;
      if(!uptrend) break;
    }
    
    boolean sell = false;
    boolean buy = false;
    // These message keys stay empty unless a case below applies; they are used only when sell or
    // buy is true, and only those same cases set them true.
    String enter = "";
    String enter_long_sig = "";
    String exit = "";
    String exit_long_sig = "";
    
    if(chance != 0){
      
      // For a long position above the MA, SELL is the exit when the input crosses down through the
      // level, and BUY is an entry only on a full uptrend run with entries shown.
      if(cl && ma_up){
        sell = p1close>chance && p0close<chance;
        buy = true && uptrend && showentries;
        enter = "EXIT_SELL";
        enter_long_sig = "EXIT_SELL_PRICE_CHAND";
        exit = "BUY";
        exit_long_sig = "BUY_PRICE_CHAND";
      }
      // For a short position below the MA, BUY is the exit when the input crosses up through the
      // level, and SELL is an entry only on a full downtrend run with entries shown.
      if(cs && ma_dn){
        sell = true && downtrend && showentries;
        buy = p1close<chance && p0close>chance;
        enter = "SELL_SHORT";
        enter_long_sig = "SELL_SHORT_PRICE_CHAND";
        exit = "EXIT_BUY";
        exit_long_sig = "EXIT_BUY_PRICE_CHAND";
      }
      
    }
    
    // Both flags are written on every bar past the second warm-up, false when no case applies.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    
    if (sell) {

      // The label is placed at the next bar's start time, at the current input price.
      Coordinate coord = new Coordinate(series.getStartTime(index + 1), p0close);
      Label lbl = new Label(get(enter), f, def.getTextColor(), def.getRed());
      lbl.setLocation(coord);
      addFigure(lbl);
      // The signal message rounds the price to 2 decimals and the level to 3.
      ctx.signal(index, Signals.SELL, get(enter_long_sig, Util.round(p0close, 2), Util.round(chance, 3)), p0close);
    }
    if (buy) {

      Coordinate coord = new Coordinate(series.getStartTime(index + 1), p0close);
      Label lbl = new Label(get(exit), f, def.getTextColor(), def.getGreen());
      lbl.setLocation(coord);
      addFigure(lbl);
      ctx.signal(index, Signals.BUY, get(exit_long_sig, Util.round(p0close, 2), Util.round(chance, 3)), p0close);
    }
    
  }

  /**
   * These setting keys are shared by initialize, onLoad and calculate; PATH is "line", the same
   * literal calculate overwrites with the long or short style.
   */
  static public class Inputs
  {
    static final public String INPUT2 = "input2";
    static final public String INPUT = "input";
    static final public String PERIOD = "period";
    static final public String PERIOD2 = "period2";
    static final public String PERIOD3 = "period3";
    static final public String PERIOD4 = "period4";
    static final public String PATH = "line";
    static final public String PATH2 = "line2";
    static final public String IND = "ind";
    static final public String IND2 = "ind2";
    static final public String FONT = "font";
    static final public String METHOD = "method";


  }
}

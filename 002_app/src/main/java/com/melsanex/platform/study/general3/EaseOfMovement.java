/*
 * Computes the Ease of Movement oscillator bar by bar. Each bar's midpoint change is divided by
 * its volume-per-range ratio and stored as a raw value. That value is smoothed with a configurable
 * moving average and checked against the top and bottom guides to raise sell and buy signals.
 * initialize builds the settings and declares which series are exported, drawn and signalled,
 * onLoad sizes the warm-up, and precalculate resets the signal thresholds before calculate runs
 * for each index. The threshold fields are shared across calls and carry the level of the last
 * signal forward, so a later signal on the same side must go further.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
        id="ID_EASE_OF_MOVEMENT",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_EASE_OF_MOVEMENT",
        label="LBL_EOM",
        desc="DESC_EOM",
        menu="MENU_VOLUME_BASED",
        helpLink="http://www.trading-platform.example/studies/ease_of_movement.htm",
        requiresVolume=true,
        signals=true,
        overlay=false,
        studyOverlay=true)
public class EaseOfMovement extends Study {
  /**
   * ROUGH_EM holds the unsmoothed per-bar value that feeds the moving average; only EM is exported
   * and drawn.
   */
  enum Values { EM, ROUGH_EM }
  public enum Signals { SELL, BUY }

  /**
   * EM level at the latest sell signal; a further sell needs a higher EM, and a buy resets this to
   * negative infinity so the next sell is not held back.
   */
  private double lastSellEm = Double.NEGATIVE_INFINITY;
  /**
   * EM level at the latest buy signal; a further buy needs a lower EM, and a sell resets this to
   * Double.MAX_VALUE.
   */
  private double lastBuyEm = Double.MAX_VALUE;
  // Thresholds as they stood before the bar at thresholdIndex was evaluated.
  private int thresholdIndex = -1;
  private double sellEmBefore = Double.NEGATIVE_INFINITY;
  private double buyEmBefore = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    var path = new PathDescriptor("line", get("LBL_EOM"), defaults.getLineColor(), 1f, null,  true, false, true);
    grp.addRow(path);
    IndicatorDescriptor desc = new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true);
    grp.addRow(desc);
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("GUIDES"));
    // The top and bottom guide values are the levels EM must pass to signal in calculate; the
    // middle guide only anchors the shading.
    var guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.01, 0.0, 999.001, 0.001, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -99.001, 99.001, 0.001, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.01, -999.001, 0.0, 0.001, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc2 = new RuntimeDescriptor();
    desc2.setLabelSettings("method", "period");
    desc2.exportValue(new ValueDescriptor(Values.EM, get("LBL_EMO"), "method", "period"));
    desc2.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc2.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc2.declarePath(Values.EM, "line");
    desc2.declareIndicator(Values.EM, "ind");
    desc2.declareSignal(Signals.SELL, get("SELL"));
    desc2.declareSignal(Signals.BUY, get("BUY"));
    desc2.setRangeKeys(Values.EM);
    setRuntimeDescriptor(desc2);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Two bars beyond the period: one for the previous bar used by the midpoint difference and one
    // for the previous EM the signal test compares against, so period 14 asks for 16 bars.
    int req = getSettings().getInteger("period")+2;
    setMinBars(req);
  }

  @Override
  protected void precalculate(DataContext ctx) {
    super.precalculate(ctx);
    // A full recalculation starts the thresholds afresh, so the first signals are not suppressed
    // by levels from the previous run.
    lastSellEm = Double.NEGATIVE_INFINITY;
    lastBuyEm = Double.MAX_VALUE;
    thresholdIndex = -1;
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    // Index 0 has no previous bar for the midpoint difference, so nothing is stored there.
    if (index <= 0) return;
    int period = getSettings().getInteger("period");
    var ma = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    var series = ctx.getDataSeries();
    double volume = series.getVolume(index);
    // volume is scaled to millions
    volume /= 1000000;
    double high = series.getHigh(index);
    double low = series.getLow(index);
    // For example, high 12 and low 10 after a bar of high 11 and low 9 gives 11 - 10 = 1.
    var dm = (((high+low)/2)-(((double)series.getHigh(index-1)+series.getLow(index-1))/2));
    // With volume 2 (2,000,000 before scaling) and range 2 the ratio is 1, so roughEM is 1 / 1 =
    // 1; a zero range with nonzero volume gives an infinite ratio, which makes dm/boxRatio 0.
    var boxRatio = volume / (high - low);
    // A zero ratio (zero volume) or NaN (zero volume over zero range) falls back to a raw value of
    // 0 instead of being divided.
    var roughEM = ((boxRatio == 0 || Double.isNaN(boxRatio)) ? 0d : dm/boxRatio);
    series.setDouble(index, Values.ROUGH_EM, roughEM);
    // Raw values exist from index 1, so a period-long average is first taken at index period+1,
    // e.g. 15 for period 14; a null average leaves EM unset.
    if (index < period+1) return;
    Double em = series.ma(ma, index, period, Values.ROUGH_EM);
    if (em == null) return;
    series.setDouble(index, Values.EM, em);

    // The signal test needs the previous bar's EM, which first exists one bar later.
    if (index < period+2) return;
    var topG = getSettings().getGuide("topGuide");
    var top = topG.getValue();
    var bottomG = getSettings().getGuide("bottomGuide");
    var bottom = bottomG.getValue();

    var pEM = series.getDouble(index-1, Values.EM, 0d);

    // When the same index is calculated again, as when a forming bar updates, the thresholds roll
    // back to their values before this bar, so a signal from the earlier pass neither blocks nor
    // shifts this one; a new index saves the current thresholds first.
    if (index != thresholdIndex) {
      thresholdIndex = index;
      sellEmBefore = lastSellEm;
      buyEmBefore = lastBuyEm;
    } else {
      lastSellEm = sellEmBefore;
      lastBuyEm = buyEmBefore;
    }

    // A sell needs EM above the top guide, lower than the prior bar, and higher than the last sell
    // level. For example, top 0.01, prior 0.05 and EM 0.04 with no earlier signals gives a sell; a
    // next bar at 0.03 does not signal, since 0.03 is below the stored 0.04.
    boolean sell = em > top && pEM > em && em > lastSellEm; //NOSONAR
    boolean buy = em < bottom && pEM < em && em < lastBuyEm; //NOSONAR

    // Both flags are written on every bar that reaches this point, so a bar calculated again gets
    // false where a signal no longer holds.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell) {
      // A sell frees the buy side and records this EM as the level a later sell must exceed.
      lastBuyEm = Double.MAX_VALUE;
      lastSellEm = em;
      var c = new Coordinate(series.getStartTime(index), em);
      var info = getSettings().getMarker("downMarker");
      var msg = get("SELL_EASE_OF_MOVEMENT_HIGH_EM", Util.round(high, 2), Util.round(em, 3));
      if (info.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, info, msg));
      ctx.signal(index, Signals.SELL, msg, high);
    }

    if (buy) {
      lastSellEm = Double.NEGATIVE_INFINITY;
      lastBuyEm = em;
      var c = new Coordinate(series.getStartTime(index), em);
      var info = getSettings().getMarker("upMarker");
      var msg = get("BUY_EASE_OF_MOVEMENT_LOW_EM", Util.round(low, 2), Util.round(em, 3));
      if (info.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, info, msg));
      ctx.signal(index, Signals.BUY, msg, low);
    }
    // Only bars that reached the signal test are marked complete; the early returns leave warm-up
    // bars unmarked.
    series.setComplete(index);
  }
}

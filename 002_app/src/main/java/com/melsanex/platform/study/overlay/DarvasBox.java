/*
 * Finds price boxes bar by bar and signals when price leaves a box that has had time to settle.
 * Each bar update clears every figure and replays every bar except the one at the end index
 * through a small state machine. A new high starts a box, a period of bars without a higher high
 * confirms its top, and further bars without a lower low confirm its bottom. While a box forms,
 * drawTopLine and drawBottomLine each keep one provisional line, tracked in the topLine and
 * bottomLine fields. When a confirmed box is broken, drawBox replaces those lines with a closed
 * rectangle and markBreakout adds the marker and signal.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_DARVAS",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_DARVAS_BOX",
        label="LBL_DARVAS",
        desc="DESC_DARVAS",
        menu="MENU_OVERLAYS",
        helpLink="http://www.charting.example/studies/darvas_box.htm",
        requiresVolume=false,
        signals=true,
        overlay=true,
        studyOverlay=true)
public class DarvasBox extends Study
{
  enum Signals { SELL, BUY }

  /**
   * These are the provisional lines now on the chart, kept so the next draw can remove them first.
   * They are assigned only when the line path is enabled, and they are the only state that
   * outlives a pass.
   */
  private Figure topLine;
  private Figure bottomLine;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUT"));
    // The default period is 4 bars. The same n sets both confirmation spans, first for the top and
    // then for the bottom.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 4, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("BOX"));
    grp.addRow(new PathDescriptor("line", get("BOX"), defaults.getLineColor(), 1.0f, null, true, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // A box needs 4 * period bars, counting its starting high, before a breakout can count; period
    // 4 gives 16.
    setMinBars(getSettings().getInteger("period") << 2);
  }

  @Override
  public void onBarUpdate(DataContext ctx)
  {
    // Every update redraws the whole history, so the cost grows with the number of bars.
    calculateValues(ctx);
  }

  @Override
  protected void calculateValues(DataContext ctx) {
    int n = getSettings().getInteger("period");
    var series = ctx.getDataSeries();
    // All figures are removed, markers included, because the loop below rebuilds every box, line
    // and marker from scratch.
    clearFigures();

    int state = 0;
    double boxHigh = 0;
    double boxLow = 0;
    int boxStart = 0;
    int count = 0;
    int boxCount = 0;

    // The loop stops one bar before getEndIndex(), so the bar at the end index never starts or
    // breaks a box.
    for(int i = 0; i <= series.getEndIndex()-1; i++) {
      var high = series.getHigh(i);
      var low = series.getLow(i);
      count++;
      // count is the number of bars since the box high, and boxCount is the number of bars since
      // count reached 2n without a lower low. State 2 means the top held n bars, 3 that it held
      // 2n, 4 that the low held n more and 5 that it held 2n more; below n, the state keeps its
      // last value. With n = 4, a box started at bar i reaches state 2 at i+4, 3 at i+8, 4 at i+11
      // and 5 at i+15, provided no new high or low comes.
      if (count >= n) state = 2;
      if (count >= (n<<1)) {
        state = 3;
        boxCount++;
      }
      if (count >= (n<<1) && boxCount >= n) state = 4;
      if (count >= (n<<1) && boxCount >= (n<<1)) state = 5;

      // Before a box is settled, a higher high restarts it at this bar. Because boxHigh starts at
      // zero, the first bar with a positive high also starts a box.
      if (high > boxHigh) {
        // A higher high in state 5 breaks the box upward. The rectangle is drawn up to this bar,
        // and markBreakout is called with down set to true, which gives a SELL at the high.
        // boxHigh is zeroed so the next bar's high starts a new box, and continue skips line
        // drawing for this bar.
        if (state == 5) {
          drawBox(series, boxStart, boxHigh, i, boxLow);
          markBreakout(ctx, i, high, true);
          state = 1;
          boxHigh = 0;
          count = 0;
          boxCount = 0;
          continue;
        }
        boxHigh = high;
        boxLow = low;
        boxStart = i;
        state = 1;
        count = 0;
        boxCount = 0;
      }
      else {
        // A lower low in state 5 breaks the box downward and is passed with down set to false,
        // which gives a BUY at the low. boxLow is kept here, but a positive high on the next bar
        // resets it when the new box starts.
        if (low < boxLow) {
          if (state == 5) {
            drawBox(series, boxStart, boxHigh, i, boxLow);
            markBreakout(ctx, i, low, false);
            state = 1;
            boxHigh = 0;
            count = 0;
            boxCount = 0;
            continue;
          }
          // Before state 5, a lower low only moves the bottom and restarts the bottom count. count
          // keeps running, so the top stays confirmed.
          boxLow = low;
          boxCount = 0;
        }
      }
      // States 2 and 3 extend the top line to this bar, and states 3 and 4 extend the bottom line.
      // States 0, 1 and 5 draw nothing, so the last lines drawn stay in place.
      if (state == 2) {
        drawTopLine(series, boxStart, i, boxHigh);
      }
      if (state == 3) {
        drawTopLine(series, boxStart, i, boxHigh);
      }
      if (state == 3) {
        drawBottomLine(series, boxStart, i, boxLow);
      }
      if (state == 4) {
        drawBottomLine(series, boxStart, i, boxLow);
      }
    }
  }

  /**
   * The down flag picks the case: true places the down marker above the bar and raises SELL, and
   * false places the up marker below and raises BUY. The signal is raised whether or not the
   * marker is enabled.
   */
  private void markBreakout(DataContext ctx, int idx, double level, boolean down) {
    var series = ctx.getDataSeries();
    if (down) {
      var coord = new Coordinate(series.getStartTime(idx), level);
      var info = getSettings().getMarker("downMarker");
      var msg = get("SELL_DARVAS_BOX_HIGH", Util.round(level, 2));
      if (info.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, info, msg));
      ctx.signal(idx, Signals.SELL, msg, level);
    }
    if (!down) {
      var coord = new Coordinate(series.getStartTime(idx), level);
      var info = getSettings().getMarker("upMarker");
      var msg = get("BUY_DARVAS_BOX_LOW", Util.round(level, 2));
      if (info.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, info, msg));
      ctx.signal(idx, Signals.BUY, msg, level);
    }
  }

  private void drawBox(DataSeries series, int startIdx, double high, int endIdx, double low) {
    if (getSettings().getPath("line").isEnabled()) {
      // The provisional lines are removed so that only the closed edges remain. The fields still
      // hold the removed figures afterwards.
      if (topLine != null) removeFigure(topLine);
      if (bottomLine != null) removeFigure(bottomLine);
      var path = getSettings().getPath("line");
      // The edges are drawn top, right side, bottom and left side, so the rectangle spans from the
      // box's starting bar to the breakout bar. These Line figures are not kept in fields, so they
      // stay until the next clearFigures.
      var start = new Coordinate(series.getStartTime(startIdx), high);
      var end = new Coordinate(series.getStartTime(endIdx), high);
      addFigure(new Line(start,end,path));
      start = new Coordinate(series.getStartTime(endIdx), high);
      end = new Coordinate(series.getStartTime(endIdx), low);
      addFigure(new Line(start,end,path));
      start = new Coordinate(series.getStartTime(endIdx), low);
      end = new Coordinate(series.getStartTime(startIdx), low);
      addFigure(new Line(start,end,path));
      start = new Coordinate(series.getStartTime(startIdx), low);
      end = new Coordinate(series.getStartTime(startIdx), high);
      addFigure(new Line(start,end,path));
    }
  }

  private void drawTopLine(DataSeries series, int startIdx, int endIdx, double level) {
    if (getSettings().getPath("line").isEnabled()) {
      var path = getSettings().getPath("line");
      var start = new Coordinate(series.getStartTime(startIdx), level);
      var end = new Coordinate(series.getStartTime(endIdx), level);
      // Removing the previous line first keeps a single top line on the chart as the box grows bar
      // by bar.
      if (topLine != null) removeFigure(topLine);
      topLine = new Line(start,end,path);
      addFigure(topLine);
    }
  }

  private void drawBottomLine(DataSeries series, int startIdx, int endIdx, double level) {
    if (getSettings().getPath("line").isEnabled()) {
      var path = getSettings().getPath("line");
      var start = new Coordinate(series.getStartTime(startIdx), level);
      var end = new Coordinate(series.getStartTime(endIdx), level);
      // The bottom line is replaced the same way, so at most one provisional bottom line is shown.
      if (bottomLine != null) removeFigure(bottomLine);
      bottomLine = new Line(start,end,path);
      addFigure(bottomLine);
    }
  }

}

package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Ehlers' Swami stochastic: a heat map of the stochastic of the input for every lookback from the
 * shortest to the longest period, one row per lookback, red at 0 through yellow to green at 1. For
 * each lookback the numerator (price - lowest) and the range (highest - lowest) are halved with their
 * previous values, and the stochastic (their ratio) is smoothed 0.2/0.8, so a trend turns the whole
 * column one color and a cycle shows as a slope across the rows.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SWAMI_STOCH",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SWAMI_STOCH",
    label="LBL_SWAMI_STOCH",
    desc="DESC_SWAMI_STOCH",
    menu="MENU_JOHN_EHLERS",
    overlay=false,
    studyOverlay=false)
public class SwamiStochastic extends Study
{
  public enum Values { AVG }
  /** The stored stages of one lookback: the numerator, the range and the stochastic. */
  private record Key(int stage, int length) {}

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new IntegerDescriptor("period", get("SHORTEST_PERIOD"), 6, 2, 200, 1), new IntegerDescriptor("period2", get("LONGEST_PERIOD"), 48, 3, 200, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("AVERAGE"), defaults.getLineColor(), 1.0f, null, false, false, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.AVG, get("AVERAGE"), "input", "period", "period2"));
    desc.declarePath(Values.AVG, "line");
    desc.setMinTopValue(1);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period2", 48) * 2);
    clearFigures();
    addFigureFront(new HeatMap());
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    int shortest = getSettings().getInteger("period", 6), longest = getSettings().getInteger("period2", 48);
    if (index < longest) return;
    double price = series.getDouble(index, input, 0), sum = 0;
    for (int n = shortest; n <= longest; n++)
    {
      double hh = series.highest(index, n, input), ll = series.lowest(index, n, input);
      double num = 0.5 * (price - ll) + 0.5 * series.getDouble(index - 1, new Key(0, n), 0);
      double den = 0.5 * (hh - ll) + 0.5 * series.getDouble(index - 1, new Key(1, n), 0);
      double prev = series.getDouble(index - 1, new Key(2, n), 0.5);
      double stoc = den == 0 ? prev : 0.2 * num / den + 0.8 * prev;
      series.setDouble(index, new Key(0, n), num);
      series.setDouble(index, new Key(1, n), den);
      series.setDouble(index, new Key(2, n), stoc);
      sum += stoc;
    }
    series.setDouble(index, Values.AVG, sum / (longest - shortest + 1));
    series.setComplete(index);
  }

  /** Draws one cell per bar and lookback; the rows fill the plot, the shortest lookback at the top. */
  private class HeatMap extends Figure
  {
    @Override
    public void draw(Graphics2D g, DrawContext ctx)
    {
      DataSeries series = ctx.getDataContext().getDataSeries();
      Rectangle r = ctx.getBounds();
      int shortest = getSettings().getInteger("period", 6), longest = getSettings().getInteger("period2", 48);
      int rows = longest - shortest + 1, w = Math.max(1, ctx.getBarWidth());
      for (int i = series.findIndex(series.getVisibleStartTime()); i >= 0 && i < series.size(); i++)
      {
        long t = series.getStartTime(i);
        if (t > series.getVisibleEndTime()) break;
        int x = ctx.translateTime(t) - w / 2;
        for (int n = shortest; n <= longest; n++)
        {
          Double stoc = series.getDouble(i, new Key(2, n));
          if (stoc == null) continue;
          int y1 = r.y + (n - shortest) * r.height / rows, y2 = r.y + (n - shortest + 1) * r.height / rows;
          g.setColor(color(stoc));
          g.fillRect(x, y1, w, Math.max(1, y2 - y1));
        }
      }
    }
  }

  /** Red at 0, yellow at 0.5, green at 1. */
  static Color color(double v)
  {
    v = Math.max(0, Math.min(1, v));
    return v < 0.5 ? new Color(255, (int)(510 * v), 0) : new Color((int)(510 * (1 - v)), 255, 0);
  }
}

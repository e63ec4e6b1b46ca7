/*
 * Exercises the Study lifecycle through a small moving-average subclass, with a DataSeries and
 * DataContext made as dynamic proxies whose stored values and completion flags live in a map and a
 * set the test can read. The tests check that a new series runs precalculate once and calculate on
 * each bar, that an update revisits only bars not yet marked complete, and that clearState drops
 * figures and leads to a fresh precalculate. They also cover labels built from a setting, figure
 * lists of a cloned study, and the crossedAbove and crossedBelow checks.
 */
package com.melsanex.platform.sdk.study;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Figure;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StudyTest
{
  enum Values { MA, CLOSE2 }

  /**
   * A three-bar average over closes that records each index it calculates and counts precalculate
   * calls, so the tests can see which bars each pass visits.
   */
  @StudyHeader(namespace = "test", id = "SMA", label = "SMA", overlay = true)
  static class Sma extends Study
  {
    int precalcs;
    List<Integer> calculated = new ArrayList<>();

    @Override
    public void initialize(Defaults defaults)
    {
      // One integer setting, period, defaults to 3 within 1 to 99; it also feeds the study label
      // and the exported MA label.
      SettingsDescriptor sd = createSD();
      SettingGroup grp = sd.addTab("General").addGroup("Inputs");
      grp.addRow(new IntegerDescriptor("period", "Period", 3, 1, 99, 1));
      RuntimeDescriptor rd = createRD();
      rd.setLabelSettings("period");
      rd.exportValue(new ValueDescriptor(Values.MA, "MA", "period"));
      rd.declarePath(Values.MA, "line");
    }

    @Override
    protected void precalculate(DataContext ctx) { precalcs++; }

    @Override
    protected void calculate(int index, DataContext ctx)
    {
      calculated.add(index);
      int period = getSettings().getInteger("period");
      // With period 3, bars 0 and 1 return here before setComplete, so they stay incomplete and
      // are calculated again on every update.
      if (index < period - 1) return;
      DataSeries series = ctx.getDataSeries();
      double sum = 0;
      // At index 4 the loop sums closes 3, 4 and 5 to 12, giving an average of 4.0.
      for (int i = index - period + 1; i <= index; i++) sum += series.getClose(i);
      series.setDouble(index, Values.MA, sum / period);
      series.setDouble(index, Values.CLOSE2, (double)series.getClose(index));
      // Only the last bar adds a figure, so a full pass adds exactly one.
      if (index == series.size() - 1) addFigure(new Figure() {});
      // Completion is marked last, so only bars that reached a value are skipped on later updates.
      series.setComplete(index);
    }
  }

  /** A data series over closes that stores values and completion flags in maps. */
  static DataSeries series(float[] closes, Map<String, Double> values, Set<Integer> complete)
  {
    return (DataSeries)Proxy.newProxyInstance(DataSeries.class.getClassLoader(), new Class[] { DataSeries.class }, (p, m, a) -> switch (m.getName())
    {
      case "size" -> closes.length;
      case "getClose" -> closes[(Integer)a[0]];
      case "isComplete" -> complete.contains(a[0]);
      case "setComplete" -> complete.add((Integer)a[0]);
      // Values are keyed as index and key joined by a colon, so MA on bar 4 is stored under 4:MA.
      case "setDouble" -> values.put(a[0] + ":" + a[1], (Double)a[2]);
      case "getDouble" -> values.get(a[0] + ":" + a[1]);
      // Any other method call throws, so a study that reads more of the series than these methods
      // fails the test.
      default -> throw new UnsupportedOperationException(m.getName());
    });
  }

  static DataContext context(DataSeries series)
  {
    return (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class }, (p, m, a) -> switch (m.getName())
    {
      case "getDataSeries" -> series;
      default -> null;
    });
  }

  @Test
  void calculatesIncompleteBarsAndRecalculatesAfterClearState()
  {
    Sma sma = new Sma();
    // The subclass never reads its defaults, so null is enough here.
    sma.initialize(null);
    Settings settings = new Settings();
    sma.setSettings(settings);
    // Settings passed to setSettings take the descriptor built in initialize.
    assertSame(sma.getSettingsDescriptor(), settings.getDescriptor());

    Map<String, Double> values = new HashMap<>();
    Set<Integer> complete = new HashSet<>();
    DataContext ctx = context(series(new float[] { 1, 2, 3, 4, 5 }, values, complete));
    List<Object> events = new ArrayList<>();
    sma.addPropertyChangeListener(e -> events.add(e.getPropertyName()));

    sma.onNewDataSeries(ctx);
    assertEquals(1, sma.precalcs);
    assertEquals(4.0, values.get("4:MA"));
    // Bar 1 is a warm-up bar, so no MA is stored for it.
    assertNull(values.get("1:MA"));
    // one "figures" event for the whole calculation
    assertEquals(List.of("figures"), events);
    assertEquals(1, sma.getFigures().size());

    // only bars not yet complete are calculated again (the warm-up bars 0 and 1)
    sma.calculated.clear();
    sma.onDataSeriesUpdated(ctx);
    // Bars 2 to 4 were marked complete in the first pass and are skipped, leaving only the two
    // warm-up bars.
    assertEquals(List.of(0, 1), sma.calculated);
    // An update pass does not run precalculate again.
    assertEquals(1, sma.precalcs);

    // clearState drops the figures and makes the next pass a full one
    sma.clearState();
    assertTrue(sma.getFigures().isEmpty());
    // Completion flags live in the series set, not in the study, so they are cleared here to make
    // the pass visit every bar.
    complete.clear();
    sma.onDataSeriesUpdated(ctx);
    // After clearState the next update runs precalculate again, taking the count from 1 to 2.
    assertEquals(2, sma.precalcs);

    settings.setInteger("period", 2);
    // The label shows the period value named in setLabelSettings, so period 2 gives SMA (2).
    assertEquals("SMA (2)", sma.getLabel());
    assertEquals("MA (2)", sma.getRuntimeDescriptor().findExportedValue("MA").getLabel(settings));
  }

  @Test
  void aCloneRecalculatingTheFormingBarReplacesItsFigure()
  {
    // Marks every bar complete except the last one, which gets a figure each time it is
    // calculated.
    Study marker = new Study()
    {
      @Override
      protected void calculate(int index, DataContext ctx)
      {
        if (index == ctx.getDataSeries().size() - 1) addFigure(new Figure() {});
        else ctx.getDataSeries().setComplete(index);
      }
    };
    DataContext ctx = context(series(new float[] { 1, 2, 3 }, new HashMap<>(), new HashSet<>()));
    marker.onNewDataSeries(ctx);
    // The clone recalculates the forming last bar; its count stays at 1, so the figure is replaced
    // rather than added, and the original keeps its own figure.
    Study copy = marker.clone();
    copy.onBarUpdate(ctx);
    assertEquals(1, copy.getFigures().size());
    assertEquals(1, marker.getFigures().size());
  }

  @Test
  void crossingsNeedTheOrderToChangeBetweenBars()
  {
    Map<String, Double> values = new HashMap<>();
    // The closes stay zero because the crossing checks read only the stored values.
    DataSeries series = series(new float[3], values, new HashSet<>());
    Sma sma = new Sma();
    // MA at or below CLOSE2 on bar 0, above it on bar 1, still above on bar 2
    values.put("0:MA", 1.0); values.put("0:CLOSE2", 1.0);
    values.put("1:MA", 2.0); values.put("1:CLOSE2", 1.5);
    values.put("2:MA", 3.0); values.put("2:CLOSE2", 1.0);
    // On bar 0 MA 1.0 is not above CLOSE2 1.0, and on bar 1 MA 2.0 is above 1.5, so the order
    // changed.
    assertTrue(sma.crossedAbove(series, 1, Values.MA, Values.CLOSE2));
    // MA was already above on bar 1, so bar 2 is no crossing.
    assertFalse(sma.crossedAbove(series, 2, Values.MA, Values.CLOSE2));
    assertFalse(sma.crossedBelow(series, 1, Values.MA, Values.CLOSE2));
    // With the keys swapped, CLOSE2 goes from not below MA to below it between bars 0 and 1.
    assertTrue(sma.crossedBelow(series, 1, Values.CLOSE2, Values.MA));
    // Bar 0 has no bar before it, so no crossing is reported.
    assertFalse(sma.crossedAbove(series, 0, Values.MA, Values.CLOSE2));
  }
}

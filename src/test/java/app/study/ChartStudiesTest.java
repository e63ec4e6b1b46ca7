package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.InputValue;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.study.ma.MovingAverageStudy;
import com.melsanex.platform.study.wilder.RSI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Studies on a chart: an overlay and a study pane, their values and their drawing. */
class ChartStudiesTest {
  private static StudyInfo info(String id) { return StudyFactory.getStudyInfo("com.melsanex", id); }

  /** The graph's plot drawn for the model: the graph hands it the bars it shows. */
  /** An RSI added to the chart in a pane of its own, as the Study menu adds it. */
  private static StudyGraph rsiPane(CompositeGraphView v) {
    StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
    sg.setSettings(v.getSettings());
    StudyWrapper rsi = StudyFactory.createStudyInstance(info("RSI"), sg);
    v.addGraph(sg);
    sg.getContext().addFigure(rsi.getStudyModel());
    return sg;
  }

  private static StudyWrapper drawn(app.chart.Graph g) {
    return (StudyWrapper) g.getPlots().get(g.getPlots().size() - 1);
  }

  @Test
  @Timeout(90)
  void anOverlayAndAStudyPaneComputeTheirValuesAndAreDrawn() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDA", 60, 100), 60));
    PriceGraph pg = fx(v::getPriceGraph);
    List<Bar> bars = fx(v::getBars);
    int last = bars.size() - 1;
    double sum = 0;
    for (int i = last - 19; i <= last; i++) sum += bars.get(i).getClose(v.getSettings().getBarData(), v.getSettings().getBarType());

    // SMA(20), an overlay, is made on the price graph itself (no cast of it to a study graph)
    StudyWrapper sma = fx(() -> {
      StudyWrapper made = StudyFactory.createStudyInstance(info("SMA"), pg);
      assertFalse(made.getStudyModel().isStudy());
      pg.getContext().addFigure(made.getStudyModel());
      return drawn(pg);
    });
    Double ma = fx(() -> sma.getDataContext().getDataSeries().getDouble(last, MovingAverageStudy.Values.MA));
    assertEquals(sum / 20, ma, 1e-3);

    // its line is painted through the average at the last bar
    Color line = sma.getStudyModel().getSettings().getPath("line").getColor();
    BufferedImage img = fx(() -> {
      BufferedImage i = new BufferedImage(pg.getWidth(), pg.getHeight2(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = i.createGraphics();
      pg.paintGraph(g);
      g.dispose();
      return i;
    });
    int x = (int) Math.round(fx(() -> pg.toPixelX(bars.get(last).getTime()))), y = (int) Math.round(fx(() -> pg.toPixelY(ma)));
    boolean painted = false;
    for (int dx = -2; dx <= 0; dx++) for (int dy = -2; dy <= 2; dy++) painted |= (img.getRGB(x + dx, y + dy) & 0xffffff) == (line.getRGB() & 0xffffff);
    assertTrue(painted, "SMA line at " + x + "," + y);

    // an input of another overlay may be the price or the SMA's value
    List inputs = fx(() -> StudyFactory.getInputs(pg));
    assertTrue(inputs.contains(BarInput.CLOSE));
    assertTrue(inputs.contains(new InputValue(sma.getID(), sma.getRuntimeDescriptor().getExportedValues().get(0))));

    // removed, the SMA is no longer drawn nor kept in the graph's model
    app.drawing2.StudyModel smaModel = sma.getStudyModel();
    fx(() -> { pg.removeStudy(sma); return null; });
    assertFalse(fx(() -> pg.getPlots().contains(sma)));
    assertFalse(fx(() -> pg.getContext().containsFigure(smaModel)));

    // RSI is no overlay: it becomes the study of its own pane, whose axis spans its values and guides
    double[] range = fx(() -> {
      StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
      sg.setSettings(v.getSettings());
      StudyWrapper made = StudyFactory.createStudyInstance(info("RSI"), sg);
      assertSame(made, sg.getStudy());
      assertTrue(made.getStudyModel().isStudy());
      v.addGraph(sg);
      // its pane is as high as its model says
      assertEquals(made.getStudyModel().getHeight(), sg.getFxCanvas().getPrefHeight());
      sg.getContext().addFigure(made.getStudyModel());
      StudyWrapper rsi = drawn(sg);
      sg.recalculate();
      double r = rsi.getDataContext().getDataSeries().getDouble(last, RSI.Values.RSI);
      assertTrue(r > 0 && r < 100, "RSI " + r);
      return new double[] { sg.getVerticalAxis().getMinValue(), sg.getVerticalAxis().getMaxValue(), r };
    });
    assertTrue(range[0] <= Math.min(30, range[2]) && range[1] >= Math.max(70, range[2]), range[0] + ".." + range[1]);
  }

  @Test
  @Timeout(90)
  void anRsiShownFromOneWeekOnIsNotDrawnOnADailyChartButFromOneDayOnItIs() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDV", 60, 100), 60));
    StudyGraph sg = fx(() -> rsiPane(v));
    long until = System.currentTimeMillis() + 20000;
    while (fx(() -> sg.getWidth() * sg.getHeight2()) == 0 && System.currentTimeMillis() < until) Thread.sleep(50);
    int[] painted = fx(() -> {
      sg.recalculate();
      app.drawing2.StudyModel m = drawn(sg).getStudyModel();
      int line = m.getSettings().getPath("line").getColor().getRGB();
      m.setVisibility(Enums.Visibility.GTE);
      int[] n = new int[2];
      for (int k = 0; k < 2; k++) {
        m.setVisibilityBarSize(k == 0 ? com.melsanex.platform.sdk.common.BarSize.getBarSize(7 * 1440) : ChartFixture.DAILY);
        BufferedImage img = new BufferedImage(sg.getWidth(), sg.getHeight2(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        sg.paintGraph(g);
        g.dispose();
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) if (((img.getRGB(x, y) ^ line) & 0xffffff) == 0) n[k]++;
      }
      return n;
    });
    assertEquals(0, painted[0]);
    assertTrue(painted[1] > 0);
  }

  @Test
  @Timeout(90)
  void aStudyAddedAsTheDialogAddsAStrategyIsDrawnOnce() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDB", 60, 100), 60));
    PriceGraph pg = fx(v::getPriceGraph);
    // the study dialog puts a new strategy (the MA cross one needs a licence the tests lack: an SMA stands in) on the price
    // graph as a front figure, then adds it to the view, twice
    StudyWrapper made = fx(() -> {
      StudyWrapper sw = StudyFactory.createStudyInstance(info("SMA"), pg);
      pg.addFrontFigure(sw);
      v.addStudy(sw);
      v.addStudy(sw);
      v.redrawGraphs();
      return sw;
    });
    assertEquals(List.of(made), fx(() -> pg.getPlots()));
    // drawn once, on the chart's bars
    assertNotNull(fx(() -> made.getDataContext().getDataSeries().getDouble(59, MovingAverageStudy.Values.MA)));
  }

  @Test
  @Timeout(90)
  void bandsWidenThePriceRangeAndDeleteRemovesOnlyTheSelectedStudyAndItsEmptiedPane() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDC", 60, 100), 60));
    PriceGraph pg = fx(v::getPriceGraph);
    StudyWrapper[] made = fx(() -> {
      StudyWrapper sma = StudyFactory.createStudyInstance(info("SMA"), pg);
      pg.getContext().addFigure(sma.getStudyModel());
      sma = drawn(pg);
      StudyWrapper bb = StudyFactory.createStudyInstance(info("BOLLINGER_BANDS"), pg);
      pg.getContext().addFigure(bb.getStudyModel());
      bb = drawn(pg);
      StudyGraph sg = rsiPane(v);
      v.redrawGraphs();
      pg.recalculate();
      return new StudyWrapper[] { sma, bb, drawn(sg) };
    });
    // the price axis reaches the bands over the bars in view
    double[] bands = fx(() -> made[1].getValueRange(true));
    double[] axis = fx(() -> new double[] { pg.getVerticalAxis().getMinValue(), pg.getVerticalAxis().getMaxValue() });
    assertTrue(axis[1] >= bands[1] - 1e-6 && axis[0] <= bands[0] + 1e-6, java.util.Arrays.toString(axis) + " " + java.util.Arrays.toString(bands));

    // the chart's delete action (a study's menu) removes the selected bands, the average stays
    fx(() -> { pg.selectFigure(made[1], false); app.chart.ChartActions.refreshStrategies(v); return null; });
    long until = System.currentTimeMillis() + 60000;
    while (fx(() -> pg.getPlots().contains(made[1])) && System.currentTimeMillis() < until) Thread.sleep(50);
    assertEquals(List.of(made[0]), fx(() -> pg.getPlots()));

    // deleting the RSI empties its pane, which leaves the view
    StudyGraph sg = fx(() -> (StudyGraph) made[2].getStudyGraph());
    fx(() -> { sg.selectFigure(made[2], false); app.chart.ChartActions.refreshStrategies(v); return null; });
    while (fx(() -> v.getGraphs().contains(sg)) && System.currentTimeMillis() < until + 10000) Thread.sleep(50);
    assertFalse(fx(() -> v.getGraphs().contains(sg)));
    assertEquals(List.of(made[0]), fx(() -> pg.getPlots()));
  }

  @Test
  @Timeout(90)
  void rsiAndEmaEqualTheirHandValuesFromTheirFirstBar() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDR", 60, 50), 60));
    PriceGraph pg = fx(v::getPriceGraph);
    StudyWrapper[] made = fx(() -> {
      StudyWrapper ema = StudyFactory.createStudyInstance(info("EMA"), pg);
      pg.getContext().addFigure(ema.getStudyModel());
      StudyGraph sg = rsiPane(v);
      pg.recalculate();
      sg.recalculate();
      return new StudyWrapper[] { drawn(pg), drawn(sg) };
    });
    // by hand from the bars' closes: Wilder's RSI 14 (first at bar 14 from the average changes of
    // bars 1..14) and an EMA 20 seeded with the SMA of bars 0..19, alpha 2/21
    double up = 0, down = 0, ema = 0, c = 0;
    List<Bar> bars = fx(v::getBars);
    for (int i = 0; i < 60; i++) {
      double prev = c;
      c = bars.get(i).getClose(v.getSettings().getBarData(), v.getSettings().getBarType());
      double d = i == 0 ? 0 : c - prev;
      up = i <= 14 ? up + Math.max(d, 0) / 14 : (up * 13 + Math.max(d, 0)) / 14;
      down = i <= 14 ? down + Math.max(-d, 0) / 14 : (down * 13 + Math.max(-d, 0)) / 14;
      ema = i < 20 ? ema + c / 20 : ema + (c - ema) * 2 / 21;
      int at = i;
      Double rsi = fx(() -> made[1].getDataContext().getDataSeries().getDouble(at, RSI.Values.RSI));
      Double ma = fx(() -> made[0].getDataContext().getDataSeries().getDouble(at, MovingAverageStudy.Values.MA));
      if (i < 14) assertNull(rsi, "RSI at " + i);
      else assertEquals(100 - 100 / (1 + up / down), rsi, 1e-9, "RSI at " + i);
      if (i >= 20) assertEquals(ema, ma, 1e-9, "EMA at " + i);
    }
  }

  /** RSI as made labels its latest value on its pane's axis; so does its indicator row as Edit study's OK applies it. */
  @Test
  @Timeout(90)
  void anEnabledIndicatorLabelsTheLatestValueOnTheAxisInItsColoursWithItsLineAndADisabledOneDoesNot() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDI", 60, 100), 60));
    StudyGraph sg = fx(() -> rsiPane(v));
    long until = System.currentTimeMillis() + 20000;
    while (fx(() -> sg.getWidth() * sg.getHeight2()) == 0 && System.currentTimeMillis() < until) Thread.sleep(50);
    Color line = new Color(255, 0, 255);
    int[][] painted = fx(() -> {
      sg.recalculate();
      StudyWrapper rsi = drawn(sg);
      int[][] n = new int[3][2];
      Color made = rsi.getStudyModel().getSettings().getIndicator("ind").getBackgroundColor();
      for (int k = 0; k < 3; k++) {
        Color label = k == 0 ? made : Color.YELLOW;
        if (k > 0) rsi.getStudyModel().getSettings().setIndicator("ind", new com.melsanex.platform.sdk.common.IndicatorInfo(Color.YELLOW, Color.BLACK, null, true, line, 1f, null, true, k == 1));
        rsi.updateSettings();
        BufferedImage img = new BufferedImage(sg.getWidth(), sg.getHeight2(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        sg.paintGraph(g);
        g.dispose();
        java.awt.Rectangle r = sg.getGraphBounds();
        int y = (int) Math.round(sg.toPixelY(rsi.getDataContext().getDataSeries().getDouble(rsi.getDataContext().getDataSeries().size() - 1, RSI.Values.RSI)));
        for (int x = r.x + r.width; x < img.getWidth(); x++) for (int dy = -6; dy <= 6; dy++) if (((img.getRGB(x, y + dy) ^ label.getRGB()) & 0xffffff) == 0) n[k][0]++;
        for (int x = r.x; x < r.x + r.width; x++) if (((img.getRGB(x, y) ^ line.getRGB()) & 0xffffff) == 0) n[k][1]++;
      }
      return n;
    });
    assertTrue(painted[0][0] > 0, "label as made " + painted[0][0]);
    assertTrue(painted[1][0] > 0 && painted[1][1] > 100, "label " + painted[1][0] + ", line " + painted[1][1]);
    assertEquals(0, painted[2][0] + painted[2][1]);
  }
}

package com.melsanex.platform.ui.console.dock;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A restored layout with two charts of one analysis: the second leaves the first at the bar size its bars are loaded at. */
class ChartDockBarSizeTest {
  @Test
  @Timeout(120)
  void aSecondChartOfTheAnalysisLeavesTheFirstChartsBarSize() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("TWOVIEW", 30, 100);
    ConsoleFrame console = fx(ConsoleFrame::new);
    ChartDockFactory f = new ChartDockFactory(console);
    CompositeGraphView daily = fx(() -> ((ChartDockItem) f.readItem(tab(in, 1440), null)).getChart().getGraph());
    // saved (File > Chart > Save): the analysis holds the chart's settings, as one read at a start does
    fx(() -> { daily.getComposite().saveSubChart(daily); return null; });
    fx(() -> f.readItem(tab(in, 15), null));
    // the first chart's bars, and what the Bar page, the analysis save and the layout read, stay at 1 Day
    assertEquals(1440, fx(() -> daily.getBarSize().getIntervalMinutes()));
  }

  /** Two charts of one analysis at 1 Day and 15 Min: each shows, saves to the layout and keeps on a symbol switch its own size. */
  @Test
  @Timeout(120)
  void eachChartOfTheAnalysisKeepsItsOwnBarSize() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("OWNSIZE", 30, 100), other = ChartFixture.stored("OWNSIZE2", 30, 50);
    ConsoleFrame console = fx(ConsoleFrame::new);
    ChartDockFactory f = new ChartDockFactory(console);
    ChartDockItem daily = fx(() -> (ChartDockItem) f.readItem(tab(in, 1440), null)), minutes = fx(() -> (ChartDockItem) f.readItem(tab(in, 15), null));
    assertTrue(written(f, daily).contains("interval=\"1440\""));
    assertTrue(written(f, minutes).contains("interval=\"15\""));
    fx(() -> { daily.getChart().setInstrument(other, false); return null; });
    assertEquals(1440, fx(() -> daily.getChart().getGraph().getData().getBarSize().getIntervalMinutes()));
  }

  /** Reset Defaults and a reload of the analysis read its settings again into its charts (loadSettings): each keeps its own size. */
  @Test
  @Timeout(120)
  void readingTheAnalysisSettingsAgainKeepsEachChartsBarSize() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("RESETSIZE", 30, 100);
    ChartDockFactory f = new ChartDockFactory(fx(ConsoleFrame::new));
    CompositeGraphView daily = fx(() -> ((ChartDockItem) f.readItem(tab(in, 1440), null)).getChart().getGraph()),
        minutes = fx(() -> ((ChartDockItem) f.readItem(tab(in, 15), null)).getChart().getGraph());
    assertEquals(java.util.List.of(1440, 15), fx(() -> {
      daily.loadSettings();
      minutes.loadSettings();
      return java.util.List.of(daily.getBarSize().getIntervalMinutes(), minutes.getBarSize().getIntervalMinutes());
    }));
  }

  /** A docked chart with a second analysis tab (New Analysis) comes back with both tabs, in order, each at its own size, the same one selected. */
  @Test
  @Timeout(120)
  void aDockedChartKeepsEachAnalysisTab() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("TWOTABS", 30, 100);
    ChartDockFactory f = new ChartDockFactory(fx(ConsoleFrame::new));
    ChartDockItem item = fx(() -> (ChartDockItem) f.readItem(tab(in, 1440), null));
    fx(() -> {
      CompositeGraphView alt = item.getChart().openAnalysis(in, "Alternate 1");
      alt.applyBarSize(com.melsanex.platform.sdk.common.BarSize.getBarSize(com.melsanex.platform.sdk.common.Enums.BarSizeType.LINEAR, 15));
      alt.reloadAll(null);
      item.getChart().selectGraph(item.getChart().getView("Primary Analysis"));
      return null;
    });
    String layout = "<tab>" + written(f, item) + "</tab>";
    assertEquals("[Primary Analysis 1440, Alternate 1 15, Primary Analysis]", fx(() -> {
      app.chart.ui.ChartWindow back = ((ChartDockItem) f.readItem(HttpUtil.parseXml(layout).getDocumentElement(), null)).getChart();
      java.util.List<String> l = new java.util.ArrayList<>();
      for (CompositeGraphView v : back.getCompositeViews()) l.add(v.getCompositeName() + " " + v.getBarSize().getIntervalMinutes());
      l.add(back.getGraph().getCompositeName());
      return l.toString();
    }));
  }

  private static String written(ChartDockFactory f, ChartDockItem item) throws Exception {
    java.io.StringWriter out = new java.io.StringWriter();
    fx(() -> { f.writeItem(new java.io.PrintWriter(out, true), item); return null; });
    return out.toString();
  }

  private static org.w3c.dom.Element tab(MWInstrument in, int minutes) {
    return HttpUtil.parseXml("<tab><chart symbol=\"" + in.getSymbol() + "\" exchange=\"" + in.getExchangeSymbol()
        + "\" analysis=\"Primary Analysis\"><barSize barSizeType=\"LINEAR\" interval=\"" + minutes
        + "\" seconds=\"false\" reverseInterval=\"-1\" source=\"-1\" intervalPoints=\"false\"/></chart></tab>").getDocumentElement();
  }
}

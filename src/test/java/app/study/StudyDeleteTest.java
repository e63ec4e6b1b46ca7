package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.api.InteractiveItem;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;

import com.melsanex.platform.common.Enums;

import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Deleting a study by its price plot or in its own pane, and undoing that. */
class StudyDeleteTest {
  /** Issue 77.1: a price plot's Delete leaves a figure of the price graph whose ID its study's ID equals. */
  @Test
  @Timeout(90)
  void thePricePlotsDeleteLeavesAPriceFigureOfTheSameId() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDA", 60, 100), 60));
      PriceGraph pg = fx(v::getPriceGraph);
      StudyGraph sg = fx(() -> laguerrePane(v));
      StudyWrapper sma = fx(() -> {
        StudyWrapper s = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "SMA"), pg);
        pg.getContext().addFigure(s.getStudyModel());
        return (StudyWrapper) pg.getPlots().stream().filter(p -> p instanceof StudyWrapper).findFirst().get();
      });
      assertEquals(sma.getStyle().getId(), fx(() -> ((StudyWrapper) sg.getStudy()).getStyle().getId()));
      PlotItem plot = fx(() -> (PlotItem) pg.getPlots().stream().filter(p -> p instanceof PlotItem).findFirst().get());
      delete(v, pg, plot);
      waitFor(() -> !v.getGraphs().contains(sg));
      assertEquals(java.util.List.of(sma), fx(() -> pg.getPlots()));
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** Issue 77.2: one undo brings a study deleted in its own pane, or by its price plot, back with its pane and price plot; redo deletes it again. */
  @Test
  @Timeout(120)
  void undoBringsADeletedStudyBackAndRedoDeletesItAgain() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDU", 60, 100), 60));
      PriceGraph pg = fx(v::getPriceGraph);
      for (int k = 0; k < 2; k++) {
        StudyGraph sg = fx(() -> laguerrePane(v));
        int k0 = k;
        InteractiveItem selected = fx(() -> k0 == 0 ? (InteractiveItem) sg.getStudy() : (PlotItem) pg.getPlots().get(0));
        delete(v, k == 0 ? sg : pg, selected);
        waitFor(() -> !v.getGraphs().contains(sg) && pg.getPlots().isEmpty());
        fx(() -> { v.undo(); return null; });
        waitFor(() -> pane(v) != null && pg.getPlots().size() == 1);
        fx(() -> { v.redo(); return null; });
        waitFor(() -> pane(v) == null && pg.getPlots().isEmpty());
      }
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** Selects the item alone and deletes it as Edit > DELETE does. */
  private static void delete(CompositeGraphView v, app.chart.Graph g, InteractiveItem item) throws Exception {
    fx(() -> { g.selectFigure(item, false); app.chart.ChartActions.refreshStrategies(v); return null; });
  }

  private static void waitFor(Callable<Boolean> c) throws Exception {
    long until = System.currentTimeMillis() + 20000;
    while (!fx(c) && System.currentTimeMillis() < until) Thread.sleep(50);
    Thread.sleep(300);
    assertTrue(fx(c));
  }

  /** The view's pane of Laguerre Combo, if any. */
  private static StudyGraph pane(CompositeGraphView v) {
    return (StudyGraph) v.getGraphs().stream().filter(g -> g instanceof StudyGraph && ((StudyGraph) g).getStudy() instanceof StudyWrapper
      && ((StudyWrapper) ((StudyGraph) g).getStudy()).getStudyInfo() == StudyFactory.getStudyInfo("com.melsanex", "ID_LAG_COMBO")).findFirst().orElse(null);
  }

  /** Laguerre Combo added in a pane of its own, as the Study menu adds it. */
  private static StudyGraph laguerrePane(CompositeGraphView v) {
    StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
    sg.setSettings(v.getSettings());
    StudyWrapper sw = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "ID_LAG_COMBO"), sg);
    v.addGraph(sg);
    sg.getContext().addFigure(sw.getStudyModel());
    return sg;
  }
}

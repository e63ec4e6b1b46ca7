package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.api.ChartPane;
import app.api.InteractiveItem;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.ChartDrawing;
import app.drawing2.GraphModel;

import chart.tools.FxAnalysisDrawHandler;

import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;
import java.util.concurrent.Callable;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Deleting a study by its price plot or in its own pane, and undoing that. */
class StudyDeleteTest {
  /** A price plot's Delete leaves a figure of the price graph whose ID its study's ID equals. */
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

  /** One undo brings a study deleted in its own pane, or by its price plot, back with its pane and price plot; redo deletes it again. */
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

  /** One undo brings a trend line and a study deleted together (the line and the study's price plot picked) back; one redo deletes both again. */
  @Test
  @Timeout(120)
  void oneUndoBringsALineAndAPricePlotsStudyDeletedTogetherBack() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDL", 60, 100), 60));
      PriceGraph pg = fx(v::getPriceGraph);
      fx(() -> laguerrePane(v));
      InteractiveItem line = fx(() -> line(v, pg, 102, 105));
      ChartDrawing drawing = fx(() -> (ChartDrawing) line.getStyle());
      String points = fx(() -> drawing.getPoints().toString());
      fx(() -> { pg.selectFigure(line, false); pg.selectFigure((PlotItem) pg.getPlots().get(0), true); app.chart.ChartActions.refreshStrategies(v); return null; });
      waitFor(() -> pane(v) == null && pg.getPlots().isEmpty() && !pg.getModel().containsFigure(drawing));
      fx(() -> { v.undo(); return null; });
      waitFor(() -> pane(v) != null && pg.getPlots().size() == 1 && pg.getModel().containsFigure(drawing));
      assertEquals(points, fx(() -> drawing.getPoints().toString()));
      fx(() -> { v.redo(); return null; });
      waitFor(() -> pane(v) == null && pg.getPlots().isEmpty() && !pg.getModel().containsFigure(drawing));
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** One undo brings a study deleted by its price plot (alone, or with a price-pane line) back with its pane and the line drawn in that pane, the analysis holding the same models; one redo deletes them again. */
  @Test
  @Timeout(120)
  void oneUndoBringsAStudysPaneBackWithTheLineDrawnInIt() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STDP", 60, 100), 60));
      PriceGraph pg = fx(v::getPriceGraph);
      for (int k : new int[] {0, 1}) {
        StudyGraph sg = fx(() -> laguerrePane(v));
        ChartDrawing inPane = fx(() -> { var a = sg.getVerticalAxis(); return (ChartDrawing) line(v, sg, (a.getMinValue() + a.getMaxValue()) / 2, a.getMaxValue()).getStyle(); });
        InteractiveItem priceLine = k == 0 ? null : fx(() -> line(v, pg, 102, 105));
        java.util.List<?> models = fx(() -> java.util.List.copyOf(v.getComposite().getGraphs()));
        String values = fx(() -> java.util.Arrays.toString(((StudyWrapper) sg.getStudy()).getValueRange()));
        fx(() -> {
          pg.selectFigure((PlotItem) pg.getPlots().get(0), false);
          if (priceLine != null) pg.selectFigure(priceLine, true);
          app.chart.ChartActions.refreshStrategies(v);
          return null;
        });
        waitFor(() -> pane(v) == null && pg.getPlots().isEmpty() && pg.getBackFigures().isEmpty());
        fx(() -> { v.undo(); return null; });
        waitFor(() -> pane(v) != null && pane(v).getModel().containsFigure(inPane) && pg.getPlots().size() == 1 && pg.getBackFigures().size() == k);
        assertEquals(values, fx(() -> java.util.Arrays.toString(((StudyWrapper) pane(v).getStudy()).getValueRange())));
        assertEquals(models, fx(() -> java.util.List.copyOf(v.getComposite().getGraphs())));
        fx(() -> { v.redo(); return null; });
        waitFor(() -> pane(v) == null && pg.getPlots().isEmpty() && pg.getBackFigures().isEmpty());
      }
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** A trend line drawn in the graph from bar 20 at value y20 to bar 50 at y50, as the line tool's two clicks draw it. */
  private static InteractiveItem line(CompositeGraphView v, app.chart.Graph g, double y20, double y50) {
    com.melsanex.platform.common.ChartDefaults.initDefaults();
    FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(v, 0);
    for (int i : new int[] {20, 50}) {
      Point2D p = new Point2D.Double(g.toPixelX(g.getBars().get(i).getTime()), g.toPixelY(i == 20 ? y20 : y50));
      ChartPane pane = g.getFxCanvas();
      tool.placeAt(g, p, new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, 1,
          false, false, false, false, true, false, false, false, false, false, null));
    }
    return (InteractiveItem) g.getBackFigures().get(g.getBackFigures().size() - 1);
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

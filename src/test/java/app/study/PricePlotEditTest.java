package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.ui.settings.StudyDialog2;

import com.melsanex.platform.common.Enums;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A study's price plot edited from its menu, its further panes in a second window, its repaint in part. */
class PricePlotEditTest {
  /** EDIT_STUDY in the price plot's menu opens its study's dialog. */
  @Test
  @Timeout(90)
  void editInThePricePlotsMenuOpensItsStudysDialog() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("PPED", 60, 100), 60));
      // on a window with the program's actions, as the console's chart is
      fx(() -> {
        javafx.scene.Scene scene = v.getScene();
        javafx.stage.Stage stage = (javafx.stage.Stage) scene.getWindow();
        stage.hide();
        stage.setScene(null);
        app.ui.OverlayStage overlay = new app.ui.OverlayStage(null, false, false);
        overlay.setScene(scene);
        overlay.show();
        return null;
      });
      PlotItem plot = laguerrePlot(v);
      List<StudyDialog2> open = fx(() -> {
        ContextMenu menu = new ContextMenu();
        plot.showFxPopup(menu, new Point(0, 0));
        menu.getItems().get(0).fire();
        return Window.getWindows().stream().filter(w -> w instanceof StudyDialog2 && w.isShowing()).map(w -> (StudyDialog2) w).toList();
      });
      fx(() -> { open.forEach(Window::hide); return null; });
      assertEquals(List.of(plot.getOwner()), open.stream().map(StudyDialog2::getStudy).toList());
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** Price Zone added in a second window of the analysis has its ADX pane in that window, the first window keeps its panes. */
  @Test
  @Timeout(120)
  void aStudysFurtherPaneStandsInTheWindowTheStudyIsIn() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      com.melsanex.platform.databean.MWInstrument in = ChartFixture.stored("PPSW", 60, 100);
      CompositeGraphView v1 = ChartFixture.view(ChartFixture.chart(null, in, 60)), v2 = ChartFixture.view(ChartFixture.chart(null, in, 60));
      assertSame(v1.getComposite(), v2.getComposite());
      List<app.chart.Graph> first = fx(v1::getGraphs);
      fx(() -> {
        // as StudyDialog2.applyChanges adds a new strategy in a pane of its own
        StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY, true));
        sg.setSettings(v2.getSettings());
        StudyWrapper sw = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "ID_PRICE_ZONE_STRATEGY"), sg);
        sg.getContext().setName(StudyFactory.buildUniqueId(sw.getStudy(), sw.getStudyModel()));
        v2.getComposite().addGraph(sg.getContext());
        sg.getContext().addFigure(sw.getStudyModel());
        v2.addGraph(sg);
        sw.resetAll();
        v2.addStudy(sw);
        return null;
      });
      List<Object> panes = fx(() -> ((PlotItem) v2.getPriceGraph().getPlots().get(0)).getOwner().getPlotWrappers().values().stream().map(p -> (Object) p.getGraph()).toList());
      assertEquals(1, panes.size());
      assertTrue(fx(v2::getGraphs).contains(panes.get(0)), "" + fx(v2::getGraphs));
      assertEquals(first, fx(v1::getGraphs));
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** A repaint of part of the price graph (where a drawing was deleted) draws the price plot there again. */
  @Test
  @Timeout(90)
  void aRepaintOfPartOfThePriceGraphDrawsThePricePlotThere() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("PPRP", 60, 100), 60));
      PlotItem fir = laguerrePlot(v);
      PriceGraph pg = fx(v::getPriceGraph);
      long until = System.currentTimeMillis() + 20000;
      while (fx(() -> pg.getWidth() * pg.getHeight2()) == 0 && System.currentTimeMillis() < until) Thread.sleep(50);
      // the FIR of the closes at bar 50: (p + 2 p1 + 2 p2 + p3) / 6
      double value = (ChartFixture.close(50, 100) + 2 * ChartFixture.close(49, 100) + 2 * ChartFixture.close(48, 100) + ChartFixture.close(47, 100)) / 6;
      int painted = fx(() -> {
        pg.recalculate();
        Color line = fir.getStudyModel().getSettings().getPath("line3").getColor();
        BufferedImage img = new BufferedImage(pg.getWidth(), pg.getHeight2(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        pg.paintGraph(g);
        g.dispose();
        int x = (int) Math.round(pg.toPixelX(v.getBars().get(50).getTime())), y = (int) Math.round(pg.toPixelY(value));
        // the area of a deleted drawing over the line, painted again
        img = new BufferedImage(pg.getWidth(), pg.getHeight2(), BufferedImage.TYPE_INT_ARGB);
        g = img.createGraphics();
        g.clipRect(x - 10, y - 10, 20, 20);
        pg.paintGraph(g);
        g.dispose();
        int n = 0;
        for (int dx = -3; dx <= 3; dx++) for (int dy = -3; dy <= 3; dy++) if (((img.getRGB(x + dx, y + dy) ^ line.getRGB()) & 0xffffff) == 0) n++;
        return n;
      });
      assertTrue(painted > 0, "FIR line pixels " + painted);
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** Laguerre Combo added in a pane of its own, as the Study menu adds it; answers its price plot. */
  private static PlotItem laguerrePlot(CompositeGraphView v) throws Exception {
    return fx(() -> {
      StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
      sg.setSettings(v.getSettings());
      StudyWrapper sw = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "ID_LAG_COMBO"), sg);
      v.addGraph(sg);
      sg.getContext().addFigure(sw.getStudyModel());
      return (PlotItem) v.getPriceGraph().getPlots().stream().filter(p -> p instanceof PlotItem).findFirst().get();
    });
  }
}

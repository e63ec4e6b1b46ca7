package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;

import com.melsanex.platform.common.Enums;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A study's price plot: drawn over the prices of the view its study is in. */
class PricePlotTest {
  /** Laguerre Combo's FIR, on its price plot, is drawn over the bars and labelled on the price axis, also once the view is built again from its analysis as a restart builds it. */
  @Test
  @Timeout(90)
  void aStudysPricePlotIsDrawnOverThePricesOfItsViewAndLabelledOnThePriceAxis() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STPP", 60, 100), 60));
      fx(() -> laguerrePane(v));
      for (int k = 0; k < 2; k++) {
        if (k == 1) fx(() -> { v.loadAllGraphs3(); return null; });
        PriceGraph pg = fx(v::getPriceGraph);
        long until = System.currentTimeMillis() + 20000;
        while (fx(() -> pg.getWidth() * pg.getHeight2()) == 0 && System.currentTimeMillis() < until) Thread.sleep(50);
        List plots = fx(pg::getPlots);
        assertEquals(1, plots.size(), "" + plots);
        PlotItem fir = (PlotItem) plots.get(0);
        // the FIR of the midpoints (the closes here) at the last bar: (p + 2 p1 + 2 p2 + p3) / 6
        double value = (ChartFixture.close(59, 100) + 2 * ChartFixture.close(58, 100) + 2 * ChartFixture.close(57, 100) + ChartFixture.close(56, 100)) / 6;
        int[] painted = fx(() -> {
          pg.recalculate();
          Color line = fir.getStudyModel().getSettings().getPath("line3").getColor(), label = fir.getStudyModel().getSettings().getIndicator("Ind3").getBackgroundColor();
          BufferedImage img = new BufferedImage(pg.getWidth(), pg.getHeight2(), BufferedImage.TYPE_INT_ARGB);
          Graphics2D g = img.createGraphics();
          pg.paintGraph(g);
          g.dispose();
          Rectangle r = pg.getGraphBounds();
          int x = (int) Math.round(pg.toPixelX(v.getBars().get(59).getTime())), y = (int) Math.round(pg.toPixelY(value));
          int[] n = new int[2];
          for (int dx = -2; dx <= 0; dx++) for (int dy = -2; dy <= 2; dy++) if (((img.getRGB(x + dx, y + dy) ^ line.getRGB()) & 0xffffff) == 0) n[0]++;
          for (int lx = r.x + r.width; lx < img.getWidth(); lx++) for (int dy = -6; dy <= 6; dy++) if (((img.getRGB(lx, y + dy) ^ label.getRGB()) & 0xffffff) == 0) n[1]++;
          return n;
        });
        assertTrue(painted[0] > 0 && painted[1] > 0, "FIR line " + painted[0] + ", label " + painted[1]);
      }
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** Deleting an SMA leaves Laguerre Combo as it is; its price plot's Delete deletes the study: its pane and its price plot leave the view. */
  @Test
  @Timeout(90)
  void thePricePlotsDeleteRemovesItsStudyAndAnotherDeleteLeavesItAlone() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STPD", 60, 100), 60));
      PriceGraph pg = fx(v::getPriceGraph);
      StudyGraph sg = fx(() -> laguerrePane(v));
      StudyWrapper sma = fx(() -> {
        StudyWrapper s = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "SMA"), pg);
        pg.getContext().addFigure(s.getStudyModel());
        return (StudyWrapper) pg.getPlots().stream().filter(p -> p instanceof StudyWrapper).findFirst().get();
      });
      PlotItem plot = fx(() -> (PlotItem) pg.getPlots().stream().filter(p -> p instanceof PlotItem).findFirst().get());
      for (app.api.InteractiveItem selected : new app.api.InteractiveItem[] { sma, plot }) {
        fx(() -> { pg.selectFigure(selected, false); app.chart.ChartActions.refreshStrategies(v); return null; });
        long until = System.currentTimeMillis() + 20000;
        while (fx(() -> pg.getPlots().contains(selected)) && System.currentTimeMillis() < until) Thread.sleep(50);
        Thread.sleep(500);
        assertEquals(selected == sma, fx(() -> v.getGraphs().contains(sg)));
        assertEquals(selected == sma ? List.of(plot) : List.of(), fx(() -> pg.getPlots()));
      }
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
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

  /** Puts in force the licence an activation leaves, with every module; answers the one before. */
  static app.license.CurrentLicense entitle() {
    app.license.CurrentLicense was = app.license.CurrentLicense.current(), licence = new app.license.CurrentLicense("TEST-PRIC-EPLO-TLAG-COMB-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    app.license.CurrentLicense.setCurrent(licence);
    return was;
  }
}

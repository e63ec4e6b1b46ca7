package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.StudyGraph;
import app.drawing2.GraphModel;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.study.general3.SettingKeys;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A strategy with a plot of its own besides its price plot, added to a view as its dialog adds it. */
class StrategyPricePlotTest {
  /** Price Zone's MA goes on the view's price graph and its ADX plot gets a pane of its own in the view, once also after the view is built again; deleted, the strategy takes both along. */
  @Test
  @Timeout(90)
  void aStrategyWithAnExtraPlotDrawsItsPricePlotOnTheViewsPriceGraphAndItsExtraPlotInAPaneUntilDeleted() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("STPZ", 60, 100), 60));
      fx(() -> {
        // as StudyDialog2.applyChanges adds a new strategy in a pane of its own
        StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY, true));
        sg.setSettings(v.getSettings());
        StudyWrapper s = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "ID_PRICE_ZONE_STRATEGY"), sg);
        sg.getContext().setName(StudyFactory.buildUniqueId(s.getStudy(), s.getStudyModel()));
        v.getComposite().addGraph(sg.getContext());
        sg.getContext().addFigure(s.getStudyModel());
        v.addGraph(sg);
        s.resetAll();
        v.addStudy(s);
        return null;
      });
      List plots = fx(() -> v.getPriceGraph().getPlots());
      assertEquals(1, plots.size(), "" + plots);
      // its ADX plot in a pane of the view
      List<Object> panes = fx(() -> ((PlotItem) plots.get(0)).getOwner().getPlotWrappers().values().stream().map(p -> (Object) p.getGraph()).toList());
      assertEquals(1, panes.size());
      assertTrue(fx(v::getGraphs).contains(panes.get(0)), "" + fx(v::getGraphs));
      // drawn with the view's settings (its theme and value axis)
      assertSame(v.getSettings(), ((app.chart.Graph) panes.get(0)).getChartSettings());
      // built again from the analysis, as a restart builds it: one ADX pane, which draws the plot
      fx(() -> { v.getSettings().setGroupStudies(false); v.loadAllGraphs3(); return null; });
      List<app.chart.Graph> graphs = fx(v::getGraphs);
      assertEquals(3, graphs.size(), "" + graphs);
      assertTrue(fx(() -> ((StudyGraph) graphs.get(2)).getStudy() instanceof PlotItem && graphs.get(2).getPlots().equals(List.of(((StudyGraph) graphs.get(2)).getStudy()))));
      // the ADX pane draws the guides its plot declares (its top one at 26), the strategy's own pane does not
      long shown = System.currentTimeMillis() + 20000;
      while (fx(() -> graphs.get(1).getHeight2() * graphs.get(2).getHeight2()) == 0 && System.currentTimeMillis() < shown) Thread.sleep(50);
      int[] guide = fx(() -> {
        int[] n = new int[2];
        for (int k = 0; k < 2; k++) {
          app.chart.Graph pane = graphs.get(k + 1);
          pane.recalculate();
          int colour = ((StudyGraph) pane).getStudy().getStudyModel().getSettings().getGuide(SettingKeys.topGuideKey4).getLineColor().getRGB();
          BufferedImage img = new BufferedImage(pane.getWidth(), pane.getHeight2(), BufferedImage.TYPE_INT_ARGB);
          Graphics2D g = img.createGraphics();
          pane.paintGraph(g);
          g.dispose();
          Rectangle r = pane.getGraphBounds();
          int y = (int) Math.round(pane.toPixelY(26));
          for (int x = r.x; x < r.x + r.width; x++) if (y >= 0 && y < img.getHeight() && ((img.getRGB(x, y) ^ colour) & 0xffffff) == 0) n[k]++;
          n[k] = n[k] * 100 / r.width;
        }
        return n;
      });
      assertTrue(guide[0] < 50 && guide[1] > 50, "top ADX guide across the strategy's pane " + guide[0] + "%, the ADX pane " + guide[1] + "%");
      // deleted, the strategy takes its panes and its price plot along
      StudyGraph own = fx(() -> (StudyGraph) graphs.stream().filter(g -> g instanceof StudyGraph && ((StudyGraph) g).getStudy() instanceof StudyWrapper).findFirst().get());
      fx(() -> { own.selectFigure(own.getStudy(), false); app.chart.ChartActions.refreshStrategies(v); return null; });
      long until = System.currentTimeMillis() + 20000;
      while (fx(v::getGraphs).size() > 1 && System.currentTimeMillis() < until) Thread.sleep(50);
      assertEquals(List.of(v.getPriceGraph()), fx(v::getGraphs));
      assertEquals(List.of(), fx(() -> v.getPriceGraph().getPlots()));
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }
}

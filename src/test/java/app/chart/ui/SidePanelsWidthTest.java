package app.chart.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.Node;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** View > Display: the trade panel, the DOM and the time & sales on together leave the chart room beside them. */
class SidePanelsWidthTest {
  @Test
  @Timeout(90)
  void theChartStaysUsableBesideTheTradePanelDomAndTimeAndSales() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("SIDEW", 20, 100);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = fx(() -> {
      ChartWindow cw = new ChartWindow(c);
      cw.openAnalysis(in, null);
      ChartWindow2 stage = new ChartWindow2();
      stage.getRootPane().getChildren().setAll(cw);
      stage.setWidth(1244);
      stage.setHeight(700);
      stage.show();
      return cw;
    });
    fx(() -> { w.setShowTradePanel(true); w.setShowDomPanel(true); w.setShowTsPanel(true); return null; });
    // the chart keeps a working width beside the three panels, none of which is cut below its minimum width
    for (int i = 0; i < 250 && fx(() -> ((Region) w.getCenter()).getWidth()) < 300; i++) Thread.sleep(20);
    fx(() -> {
      Region right = (Region) w.getRight();
      assertEquals(3, right.getChildrenUnmodifiable().size());
      assertTrue(((Region) w.getCenter()).getWidth() >= 300, "chart width " + ((Region) w.getCenter()).getWidth());
      assertTrue(((Region) w.getCenter()).getWidth() + right.getWidth() <= w.getWidth());
      for (Node n : right.getChildrenUnmodifiable()) assertTrue(((Region) n).getWidth() >= n.minWidth(-1));
      return null;
    });
  }
}

package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** View > Semi-log scales the price pane only: a study pane (volume) draws as with it off. */
class SemiLogPanesTest {
  @Test
  @Timeout(90)
  void semiLogScalesThePricePaneAndLeavesTheVolumePaneLinear() throws Exception {
    ChartFixture.open();
    ChartDefaults.setShowDividers(false); // volume in its own pane, as the program's first configuration sets it
    MWInstrument in = ChartFixture.stored("SEMILOG", 60, 100);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, in, 60);
    CompositeGraphView v = ChartFixture.view(w);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(v); return c.getActionMap().find(Enums.Action.SHOW_VOLUME).invoke(); });
    assertEquals(2, fx(() -> v.getGraphs().size()));
    Graph volume = fx(() -> v.getGraphs().get(1)), price = fx(v::getPriceGraph);
    // y of volume 500 and of the middle of the price range, semi-log off and on
    double mid = fx(() -> (price.getVerticalAxis().getMinValue() + price.getVerticalAxis().getMaxValue()) / 2);
    double[] off = fx(() -> new double[] {volume.toPixelY(500), price.toPixelY(mid)});
    fx(() -> c.getActionMap().find(Enums.Action.SEMI_LOG).invoke());
    assertTrue(fx(() -> v.getSettings().isSemiLog()));
    assertEquals(off[0], fx(() -> volume.toPixelY(500)), 0.5);
    assertTrue(fx(() -> price.toPixelY(mid)) < off[1] - 1, "the price pane is log-scaled");
  }
}

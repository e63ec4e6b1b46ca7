package app.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;

import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.dock.ChartDockItem;
import com.melsanex.platform.ui.console.dock.FxPage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Issue 77 item 4: a closed chart window's views leave, so they answer no more for the analysis' other window. */
class ChartWindowCloseTest {
  @Test
  @Timeout(120)
  void aClosedChartWindowDisposesItsViews() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CWCL", 30, 100);
    // as File > New > Chart window opens one (ComponentFactory.createChart), without tool bars
    ChartWindow2 w = fx(() -> {
      ChartWindow2 cw = new ChartWindow2();
      ChartWindow chart = new ChartWindow(cw.getPanelContainer());
      chart.setToolBarVisible(false);
      chart.setInstrument(in, false);
      chart.openAnalysis(in, null);
      cw.setChart(chart);
      cw.show();
      return cw;
    });
    CompositeGraphView v = fx(() -> w.getWindowItems().get(0).getGraph());
    fx(() -> { w.close(); return null; });
    assertTrue(fx(v::isDisposed));
  }

  /** A console page closed (its page tab's close) takes its charts' views along. */
  @Test
  @Timeout(120)
  void aClosedPageDisposesItsChartsViews() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CWPG", 30, 100);
    ChartWindow chart = ChartFixture.chart(null, in, 30);
    CompositeGraphView v = ChartFixture.view(chart);
    fx(() -> {
      FxPage page = new FxPage();
      DockStationFX station = new DockStationFX();
      station.addDockable(new ChartDockItem(chart));
      page.setContent(station);
      // as FxPageTab.onClose closes the page
      page.closeAll();
      return null;
    });
    assertTrue(fx(v::isDisposed));
  }
}

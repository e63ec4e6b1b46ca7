package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.license.CurrentLicense;
import app.ui.ActionController;
import app.ui.settings.StudyDialog2;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.study.instrument.InstrumentGraph;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A study that reads a second instrument, added on the console's chart through the study dialog. */
class SecondInstrumentStudyTest {

  @Test
  @Timeout(120)
  void anInstrumentGraphDrawsTheOtherInstrumentsBarsAtTheChartsBarTimes() throws Exception {
    ChartFixture.open();
    // the licence an activation leaves: multiple instrument studies too
    CurrentLicense licence = new CurrentLicense("TEST-SECO-NDIN-STRU-MENT-TEST");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    // the other instrument's bars start two days earlier: its bar i + 2 has the chart's bar i's time
    MWInstrument a = ChartFixture.stored("IGA", 60, 50), b = ChartFixture.stored("IGB", 62, 120);
    ConsoleFrame frame = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    ActionController controller = frame.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, a, 60);
    CompositeGraphView view = ChartFixture.view(chart);
    // another window on the same analysis (as the console's pages open it), at its own bar size with no bars: it shares the chart's settings
    fx(() -> new ChartWindow(controller).openAnalysis(a, null));
    // Study > MENU_GENERAL > NAME_INSTRUMENT_GRAPH, instrument B, Create
    fx(() -> {
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(view);
      ChartActions.addStudy(controller, StudyFactory.getStudyInfo("com.melsanex", "INSTRUMENT_GRAPH"));
      StudyDialog2 dialog = (StudyDialog2) Window.getWindows().stream().filter(w -> w instanceof StudyDialog2 && w.isShowing()).findFirst().orElseThrow();
      dialog.getSettingsPanel().getSettings().setInstrument("instrument", Ticker.getTicker(b));
      dialog.clickOk();
      return null;
    });
    StudyWrapper sw = fx(() -> (StudyWrapper) view.getGraphs().stream().filter(StudyGraph.class::isInstance).map(g -> ((StudyGraph) g).getStudy())
        .filter(s -> s.getStudy() instanceof InstrumentGraph).findFirst().orElseThrow());
    // read together, once the calculation has filled both bars
    Object[] closes = null;
    for (long until = System.currentTimeMillis() + 30000; closes == null && System.currentTimeMillis() < until; Thread.sleep(50))
      closes = fx(() -> {
        Object c10 = sw.getValue(10, InstrumentGraph.Values.CLOSE), c59 = sw.getValue(59, InstrumentGraph.Values.CLOSE);
        return c10 == null || c59 == null ? null : new Object[] {c10, c59};
      });
    assertNotNull(closes, "the instrument graph's closes at bars 10 and 59");
    assertEquals(ChartFixture.close(12, 120), ((Number) closes[0]).doubleValue(), 0.006, "close at bar 10");
    assertEquals(ChartFixture.close(61, 120), ((Number) closes[1]).doubleValue(), 0.006, "close at bar 59");
    // its pane draws B's bars (its CLOSE line is off by default): one at the last bar's time, with B's close
    assertTrue(fx(() -> {
      sw.doPaint(new BufferedImage(900, 600, BufferedImage.TYPE_INT_ARGB).createGraphics());
      double x = sw.toX(sw.getMainSeries().getStartTime(59)), y = sw.toY(ChartFixture.close(61, 120));
      return ((List<Point2D>) sw.points).stream().anyMatch(p -> Math.abs(p.getX() - x) < 0.5 && Math.abs(p.getY() - y) < 0.5);
    }), "B's bar drawn at the last bar");
  }
}

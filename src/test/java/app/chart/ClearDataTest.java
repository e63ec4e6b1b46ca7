/*
 * Opens daily charts of two stored stocks in chart windows from a console, then runs the console's
 * Clear data action on the first and answers its confirmation pane. A helper opens each chart and
 * finds it among the open windows by instrument, waiting for its bars. Another helper polls the
 * chart's scene for the pane. The controller's workspace and active chart are set to chart A
 * first, so the action targets A. Answering No must leave A's bar count as it was. Yes must bring
 * A to zero bars while B keeps its count.
 */
package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.console.ConsoleFrame;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** View > Clear data on a chart of a window of its own, beside a chart window of another stock. */
class ClearDataTest {

  /** The chart of the stock that File > New > Chart window opened. */
  private static ChartWindow window(ConsoleFrame console, MWInstrument in) throws Exception {
    // createChart is run on the FX thread. The lookup afterwards matches the instrument by
    // identity, so it finds the very object passed in.
    fx(() -> ComponentFactory.createChart(console, in, null, ChartFixture.DAILY, null, false, null));
    ChartWindow chart = fx(() -> {
      // The console is skipped, so only the items of separate chart windows are searched.
      for (Window w : Window.getWindows())
        if (w instanceof ChartWindow2 cw && !(w instanceof ConsoleFrame))
          for (Object c : cw.getWindowItems()) if (((ChartWindow) c).getInstrument() == in) return (ChartWindow) c;
      return null;
    });
    // Waits in 50 ms steps, up to 60 s, for the first bars. The chart is returned even if it is
    // still empty when time runs out.
    for (long until = System.currentTimeMillis() + 60000; bars(chart) == 0 && System.currentTimeMillis() < until; ) Thread.sleep(50);
    return chart;
  }

  /**
   * The chart's bars are read on the FX thread, so the count matches what the chart holds at that
   * moment.
   */
  private static int bars(ChartWindow chart) throws Exception { return fx(() -> chart.getGraph().getBars().size()); }

  private static MessagePane confirmation(ChartWindow chart) throws Exception {
    // Polls every 100 ms, 600 times, which gives the pane about 60 s to appear before the test
    // fails.
    for (int i = 0; i < 600; i++) {
      Thread.sleep(100);
      MessagePane p = fx(() -> find(chart.getScene().getRoot()));
      if (p != null) return p;
    }
    throw new AssertionError("Clear data asked nothing");
  }

  /**
   * Depth-first search that returns the first MessagePane in child order, or null if there is
   * none.
   */
  private static MessagePane find(Node n) {
    if (n instanceof MessagePane p) return p;
    if (n instanceof Parent p) for (Node c : p.getChildrenUnmodifiable()) { MessagePane f = find(c); if (f != null) return f; }
    return null;
  }

  /** No keeps the bars; Yes empties the stock's chart, which reloads, and leaves the other stock's chart as it was. */
  @Test
  @Timeout(120)
  void clearDataReloadsTheInstrumentsChartsOnly() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument cleared = ChartFixture.stored("CLRA", 30, 50), kept = ChartFixture.stored("CLRB", 30, 80);
    ConsoleFrame console = fx(ConsoleFrame::new);
    ChartWindow a = window(console, cleared), b = window(console, kept);
    int shownA = bars(a), shownB = bars(b);
    ActionController c = console.getPanelContainer();
    // Chart A becomes both the workspace and the active chart, so the action resolves to A and not
    // to B.
    fx(() -> { c.workspaceProperty().set(a); c.activeChartProperty().set(a.getGraph()); return null; });

    fx(() -> c.getActionMap().find(Enums.Action.CLEAR_DATA).invoke());
    Button no = confirmation(a).getNoButton();
    fx(() -> { no.fire(); return null; });
    // Leaves a second for any reload to show before the bar count is compared.
    Thread.sleep(1000);
    assertEquals(shownA, bars(a));

    fx(() -> c.getActionMap().find(Enums.Action.CLEAR_DATA).invoke());
    Button yes = confirmation(a).getYesButton();
    fx(() -> { yes.fire(); return null; });
    // Polls until A is empty or 60 s pass, because clearing may finish after the button press
    // returns.
    for (long until = System.currentTimeMillis() + 60000; bars(a) > 0 && System.currentTimeMillis() < until; ) Thread.sleep(50);
    assertEquals(0, bars(a));
    // B, a chart of another instrument, must keep its count.
    assertEquals(shownB, bars(b));
  }
}

package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.data.StudyGraph;
import app.study.StudyFactory;
import app.ui.ChartWindow2;
import app.ui.PropertyValueList;
import app.ui.TemplateComboBox;
import app.ui.settings.StudyDialog2;

import chart.tools.FxAnalysisDrawHandler;

import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.control.ToolBar;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** File > New > Chart window: each window's tool bars and the study dialog act on its own chart, and its title names it. */
class ChartWindowFrameTest {

  /** The chart window File > New > Chart window opens for the instrument at daily bars, with no chart active in the console. */
  private static ChartWindow2 open(ConsoleFrame console, MWInstrument in) throws Exception {
    return fx(() -> {
      ComponentFactory.createChart(console, in, null, ChartFixture.DAILY, null, false, null);
      for (Window w : Window.getWindows())
        if (w.getClass() == ChartWindow2.class && ((ChartWindow2) w).getWindowItems().get(0).getInstrument() == in) return (ChartWindow2) w;
      return null;
    });
  }

  private static CompositeGraphView view(ChartWindow2 w) throws Exception { return fx(() -> w.findFocusedNode().getGraph()); }

  /** The item of the class on the window's top tool bar. */
  private static <T> T toolBarItem(ChartWindow2 w, Class<T> c) {
    for (Node n : ((ToolBar) w.getRootPane().getChildren().get(0)).getItems()) if (c.isInstance(n)) return c.cast(n);
    return null;
  }

  private static long studyPanes(CompositeGraphView v) throws Exception { return fx(() -> v.getGraphs().stream().filter(StudyGraph.class::isInstance).count()); }

  @Test
  @Timeout(120)
  void eachWindowsToolBarsAndStudiesActOnItsOwnChart() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument a = ChartFixture.stored("CWINA", 60, 50), b = ChartFixture.stored("CWINB", 60, 100);
    ConsoleFrame console = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    ChartWindow2 wa = open(console, a), wb = open(console, b);
    CompositeGraphView va = view(wa), vb = view(wb);
    assertNotSame(console.getPanelContainer(), wa.getPanelContainer());
    assertTrue(fx(wa::getTitle).startsWith("CWINA - ") && fx(wb::getTitle).startsWith("CWINB - "), fx(wa::getTitle));
    assertTrue(fx(wa::getWidth) >= 600 && fx(wa::getHeight) >= 400, fx(wa::getWidth) + "x" + fx(wa::getHeight));

    // the bar size box and the drawing tool list of window A's tool bar change A's chart only
    BarSize weekly = fx(() -> {
      BarSize w = BarSize.getBarSize(7 * 1440);
      toolBarItem(wa, TemplateComboBox.class).setValue(w);
      return w;
    });
    assertEquals(weekly, fx(va::getBarSize));
    assertEquals(ChartFixture.DAILY, fx(vb::getBarSize));
    Object toolOfB = fx(vb::getActiveTool);
    fx(() -> { toolBarItem(wa, PropertyValueList.class).setValue(Tool.LINE_TOOL); return null; });
    assertEquals(Tool.LINE_TOOL, fx(() -> wa.getPanelContainer().getSelectedTool()));
    assertNotNull(fx(va::getActiveTool));
    assertSame(toolOfB, fx(vb::getActiveTool));

    // Add study from window B: the study dialog works on B's chart, with the console and window A showing too
    long panesOfA = studyPanes(va), panesOfB = studyPanes(vb);
    StudyDialog2 dialog = fx(() -> {
      ChartActions.addStudy(wb.getPanelContainer(), StudyFactory.getStudyInfo("com.melsanex", "RSI"));
      for (Window w : Window.getWindows()) if (w instanceof StudyDialog2 && w.isShowing()) return (StudyDialog2) w;
      return null;
    });
    assertSame(vb, dialog.getChartManager());
    fx(() -> { dialog.clickOk(); return null; });
    assertEquals(panesOfB + 1, studyPanes(vb));
    assertEquals(panesOfA, studyPanes(va));
    fx(() -> { wa.close(); wb.close(); console.close(); return null; });
  }

  /** A new chart window of a stock with more bars than fit opens with its newest bars in view, as a docked chart does. */
  @Test
  @Timeout(120)
  void aNewWindowShowsTheNewestBars() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("CWNEW", 420, 50);
    ConsoleFrame console = fx(ConsoleFrame::new);
    ChartWindow2 w = open(console, in);
    CompositeGraphView v = view(w);
    long until = System.currentTimeMillis() + 60000;
    while ((fx(v::getBars).isEmpty() || fx(() -> v.getData().isLoading())) && System.currentTimeMillis() < until) Thread.sleep(100);
    Thread.sleep(500);
    // the bars drawn reach the newest one
    assertTrue(fx(() -> ((Graph) v.getPriceGraph()).firstIndex + v.getVisibleBars() >= v.getBars().size()),
        fx(() -> ((Graph) v.getPriceGraph()).firstIndex + " + " + v.getVisibleBars() + " of " + v.getBars().size()));
    fx(() -> { w.close(); return null; });
  }

  /** Preferences OK (ComponentFactory.refresh) redraws the chart of a chart window: LBL_SHOW_INFO unticked, a line's info label goes at once. */
  @Test
  @Timeout(120)
  void preferencesRedrawTheChartOfAChartWindow() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    ChartWindow2 w = open(fx(ConsoleFrame::new), ChartFixture.stored("CWPREF", 60, 50));
    CompositeGraphView v = view(w);
    while (fx(v::getBars).size() < 60) Thread.sleep(50);
    Graph g = fx(v::getPriceGraph);
    fx(() -> {
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(v, 0);
      for (double x : new double[] {100, 300}) tool.placeAt(g, new java.awt.Point((int) x, (int) x), new MouseEvent(g.getFxCanvas(), g.getFxCanvas(),
          MouseEvent.MOUSE_CLICKED, x, x, x, x, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
      return null;
    });
    int[] shown = fx(() -> pixels(g));
    ChartDefaults.setShowInfo(false);
    try {
      fx(() -> { ComponentFactory.refresh(); return null; });
      assertFalse(java.util.Arrays.equals(shown, fx(() -> pixels(g))));
    } finally {
      ChartDefaults.setShowInfo(true);
      fx(() -> { w.close(); return null; });
    }
  }

  private static int[] pixels(Graph g) {
    java.awt.image.BufferedImage i = javafx.embed.swing.SwingFXUtils.fromFXImage(g.getFxCanvas().snapshot(null, null), null);
    return i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth());
  }
}

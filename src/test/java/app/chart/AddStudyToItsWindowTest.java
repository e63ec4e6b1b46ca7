package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.instrument.AddStudyFxDialog;
import app.study.StudyFactory;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.settings.StudyDialog2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.ListView;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Add Study from a chart window's tool bar adds the study to that window's chart; from the console's, to the console's chart. */
class AddStudyToItsWindowTest {

  /** The showing window of the class, once the program has opened it. */
  private static <T> T showing(Class<T> c) throws Exception {
    long until = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < until) {
      T w = fx(() -> Window.getWindows().stream().filter(x -> x.getClass() == c && x.isShowing()).map(c::cast).findFirst().orElse(null));
      if (w != null) return w;
      Thread.sleep(50);
    }
    throw new AssertionError("no " + c.getSimpleName());
  }

  /** Add Study of the controller's tool bar: the study picked in the list and confirmed in its settings dialog; the chart that dialog works on. */
  private static CompositeGraphView addStudy(ActionController controller, String id) throws Exception {
    Platform.runLater(() -> controller.getActionMap().find(Enums.Action.ADD_STUDY).invoke());
    AddStudyFxDialog pick = showing(AddStudyFxDialog.class);
    fx(() -> {
      ((ListView) pick.getScene().getRoot().lookup(".list-view")).getSelectionModel().select(StudyFactory.getStudyInfo("com.melsanex", id));
      pick.clickOk();
      return null;
    });
    StudyDialog2 dialog = showing(StudyDialog2.class);
    CompositeGraphView chart = fx(dialog::getChartManager);
    fx(() -> { dialog.clickOk(); return null; });
    return chart;
  }

  private static List<Integer> counts(CompositeGraphView v) throws Exception {
    return fx(() -> List.of(v.getPriceGraph().getPlots().size(), (int) v.getGraphs().stream().filter(StudyGraph.class::isInstance).count()));
  }

  @Test
  @Timeout(120)
  void addStudyActsOnTheChartOfTheWindowItWasStartedFrom() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument a = ChartFixture.stored("OWNA", 60, 50), b = ChartFixture.stored("OWNB", 60, 100);
    // the console shows A; File > New > Chart window shows B
    ConsoleFrame console = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    ActionController controller = console.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, a, 60);
    CompositeGraphView va = ChartFixture.view(chart);
    fx(() -> {
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(va);
      ComponentFactory.createChart(console, b, null, ChartFixture.DAILY, null, false, null);
      return null;
    });
    ChartWindow2 wb = showing(ChartWindow2.class);
    CompositeGraphView vb = fx(() -> wb.findFocusedNode().getGraph());
    List<Integer> before = counts(va);

    // SMA (drawn over the bars) and RSI (a pane) from B's tool bar go to B
    assertSame(vb, addStudy(wb.getPanelContainer(), "SMA"));
    assertSame(vb, addStudy(wb.getPanelContainer(), "RSI"));
    assertEquals(List.of(1, 1), counts(vb));
    assertEquals(before, counts(va));
    // SMA from the console's tool bar goes to A
    assertSame(va, addStudy(controller, "SMA"));
    assertEquals(before.get(0) + 1, counts(va).get(0));
    fx(() -> { wb.close(); console.close(); chart.getScene().getWindow().hide(); return null; });
  }
}

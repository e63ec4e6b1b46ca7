package app.ui.settings;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.ActionController;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.awt.Color;
import java.util.List;

import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Studies added on the console's chart through the study dialog (Study > RSI, SMA), as a user adds them. */
class StudyDialogEqualStudyTest {
  private static ActionController controller;

  /** The study dialog Study > id opens, with its default settings. */
  private static StudyDialog2 open(String id) throws Exception {
    StudyInfo info = StudyFactory.getStudyInfo("com.melsanex", id);
    fx(() -> { ChartActions.addStudy(controller, info); return null; });
    StudyDialog2 dialog = fx(() -> {
      for (Window w : Window.getWindows()) if (w instanceof StudyDialog2 && w.isShowing()) return (StudyDialog2) w;
      return null;
    });
    assertNotNull(dialog, "no study dialog");
    return dialog;
  }

  /** Adds RSI with its default settings (period 14) through the study dialog, confirmed with Create. */
  private static void addRsi() throws Exception {
    StudyDialog2 dialog = open("RSI");
    fx(() -> { dialog.clickOk(); return null; });
  }

  private static List<Graph> studyPanes(CompositeGraphView view) {
    return view.getGraphs().stream().filter(StudyGraph.class::isInstance).toList();
  }

  /** The console's chart of a stored stock: the study dialog works on it. */
  private static CompositeGraphView consoleChart(String symbol) throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored(symbol, 60, 100);
    // the console is the program's window (the only one: an earlier test's are closed); the study dialog works on
    // the console's current chart
    ConsoleFrame frame = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    controller = frame.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, in, 60);
    CompositeGraphView view = ChartFixture.view(chart);
    fx(() -> {
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(view);
      return null;
    });
    return view;
  }

  @Test
  @Timeout(120)
  void theSameStudyAddedTwiceLeavesOnePane() throws Exception {
    CompositeGraphView view = consoleChart("RSITWICE");
    int before = fx(() -> studyPanes(view)).size();
    addRsi();
    assertEquals(before + 1, fx(() -> studyPanes(view)).size());
    // the second RSI 14 is equal to the first: it takes the first one's place
    addRsi();
    List<Graph> panes = fx(() -> studyPanes(view));
    assertEquals(before + 1, panes.size(), "study panes: " + panes);
  }

  /** The line of the SMA the price graph draws last. */
  private static PathInfo smaLine(CompositeGraphView view) {
    List plots = view.getPriceGraph().getPlots();
    return ((StudyWrapper) plots.get(plots.size() - 1)).getStudyModel().getSettings().getPath("line");
  }

  /** SMA's line colour picked in Create is its line's; a width changed later enables Apply, which applies it, and undo takes it back. */
  @Test
  @Timeout(120)
  void aLineStyleChangedInTheDialogIsApplied() throws Exception {
    CompositeGraphView view = consoleChart("SMALINE");
    StudyDialog2 create = open("SMA");
    fx(() -> { ((PathSettingsControl) create.getScene().getRoot().lookup("PathSettingsControl")).setColor1(Color.GREEN); create.clickOk(); return null; });
    assertEquals(Color.GREEN, fx(() -> smaLine(view)).getColor());
    float width = fx(() -> smaLine(view)).getWidth();
    fx(() -> {
      List plots = view.getPriceGraph().getPlots();
      StudyDialog2 edit = new StudyDialog2((StudyWrapper) plots.get(plots.size() - 1), false);
      edit.show();
      Button apply = (Button) edit.getScene().getRoot().lookupAll(".button").stream()
          .filter(b -> Messages.getString("BTN_APPLY").equals(((Button) b).getText())).findFirst().get();
      assertTrue(apply.isDisabled());
      ((PathSettingsControl) edit.getScene().getRoot().lookup("PathSettingsControl")).setLineWidth(4f);
      assertFalse(apply.isDisabled());
      apply.fire();
      assertEquals(4f, smaLine(view).getWidth());
      assertTrue(apply.isDisabled());
      edit.clickCancel();
      view.undo();
      assertEquals(width, smaLine(view).getWidth());
      return null;
    });
  }
}

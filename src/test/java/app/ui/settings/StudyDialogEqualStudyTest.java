package app.ui.settings;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.study.StudyFactory;
import app.ui.ActionController;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.util.List;

import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Study > RSI on the console's chart, confirmed with Create, as a user adds a study. */
class StudyDialogEqualStudyTest {

  /** Adds RSI with its default settings (period 14) through the study dialog, confirmed with Create. */
  private static void addRsi() throws Exception {
    StudyInfo rsi = StudyFactory.getStudyInfo("com.melsanex", "RSI");
    fx(() -> { ChartActions.addStudy(rsi); return null; });
    StudyDialog2 dialog = fx(() -> {
      for (Window w : Window.getWindows()) if (w instanceof StudyDialog2 && w.isShowing()) return (StudyDialog2) w;
      return null;
    });
    assertNotNull(dialog, "no study dialog");
    fx(() -> { dialog.clickOk(); return null; });
  }

  private static List<Graph> studyPanes(CompositeGraphView view) {
    return view.getGraphs().stream().filter(StudyGraph.class::isInstance).toList();
  }

  @Test
  @Timeout(120)
  void theSameStudyAddedTwiceLeavesOnePane() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("RSITWICE", 60, 100);
    // the console is the program's window; the study dialog works on the console's current chart
    ConsoleFrame frame = fx(() -> { ConsoleFrame f = new ConsoleFrame(); f.show(); return f; });
    ActionController controller = frame.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, in, 60);
    CompositeGraphView view = ChartFixture.view(chart);
    fx(() -> {
      // only the console's window is left showing: the dialog takes its chart from there
      chart.getScene().getWindow().hide();
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(view);
      return null;
    });

    int before = fx(() -> studyPanes(view)).size();
    addRsi();
    assertEquals(before + 1, fx(() -> studyPanes(view)).size());
    // the second RSI 14 is equal to the first: it takes the first one's place
    addRsi();
    List<Graph> panes = fx(() -> studyPanes(view));
    assertEquals(before + 1, panes.size(), "study panes: " + panes);
  }
}

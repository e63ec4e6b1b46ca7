package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.drawing2.AnalysisDocument;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.ActionController;
import app.ui.settings.StudyDialog2;

import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.util.List;

import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Strategies added through the Strategy menu are kept with the chart's analysis when it is saved. */
class StrategiesSavedTest {

  /** Adds the strategy as the Strategy menu does, with its two periods set in its settings dialog. */
  private static void add(ActionController controller, String id, int period, int period2) throws Exception {
    fx(() -> {
      ChartActions.addStudy(controller, StudyFactory.getStudyInfo("com.melsanex", id));
      for (Window w : List.copyOf(Window.getWindows())) if (w instanceof StudyDialog2 d && w.isShowing()) {
        d.getSettingsPanel().getSettings().setInteger("period", period);
        d.getSettingsPanel().getSettings().setInteger("period2", period2);
        d.clickOk();
      }
      return null;
    });
  }

  /** The strategies of the saved analysis, read again as a restart reads it: "id period/period2". */
  private static List<String> saved(MWInstrument in, String name) throws Exception {
    return fx(() -> {
      AnalysisDocument doc = new AnalysisDocument(AnalysisDirectory.load(in, name));
      doc.load();
      return ((List<?>) doc.getPriceGraph().getFigures()).stream().filter(StudyModel.class::isInstance).map(StudyModel.class::cast)
          .filter(m -> m.getStudyInfo().isStrategy())
          .map(m -> m.getStudyId() + " " + m.getSettings().getInteger("period") + "/" + m.getSettings().getInteger("period2")).toList();
    });
  }

  private static ConsoleFrame frame;
  private static ActionController controller;
  private static ChartWindow chart;

  /** The console's chart of the stock in (60 stored daily bars), the active chart of the console's menus. */
  private static CompositeGraphView open(MWInstrument in) throws Exception {
    frame = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    controller = frame.getPanelContainer();
    chart = ChartFixture.chart(controller, in, 60);
    CompositeGraphView view = ChartFixture.view(chart);
    fx(() -> {
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(view);
      return null;
    });
    return view;
  }

  /** The licence an activation leaves: all studies and strategies. */
  private static void licensed() throws Exception {
    ChartFixture.open();
    CurrentLicense licence = new CurrentLicense("TEST-STRA-TEGY-SAVE-DWIT-HCHA");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
  }

  @Test
  @Timeout(120)
  void twoStrategiesAreSavedWithTheirPeriodsAndARemovedOneStaysRemoved() throws Exception {
    licensed();
    MWInstrument in = ChartFixture.stored("STRSAVE", 60, 100);
    CompositeGraphView view = open(in);

    add(controller, "MA_CROSS_STRATEGY", 7, 25);
    add(controller, "ID_DEMAST", 8, 30);
    // File > Chart > Save is enabled, and Save (as Exit's Save All does) stores both
    assertTrue(fx(view::isModified));
    AnalysisDocument doc = fx(view::getComposite);
    fx(() -> { doc.saveData(); return null; });
    assertEquals(List.of("MA_CROSS_STRATEGY 7/25", "ID_DEMAST 8/30"), saved(in, doc.getName()));

    // Remove in the DEMA strategy's settings dialog (Edit study on its line), then Save: it stays removed
    fx(() -> {
      for (Object o : view.getPriceGraph().getFigures())
        if (o instanceof StudyWrapper sw && sw.getStudyModel().getStudyId().equals("ID_DEMAST")) {
          StudyDialog2 d = new StudyDialog2(sw, false);
          d.show();
          d.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
              .filter(b -> String.valueOf(b.getText()).replace("_", "").equals("BTNREMOVE")).findFirst().orElseThrow().fire();
        }
      return null;
    });
    assertTrue(fx(view::isModified));
    fx(() -> { doc.saveData(); return null; });
    assertEquals(List.of("MA_CROSS_STRATEGY 7/25"), saved(in, doc.getName()));
    fx(() -> { frame.close(); chart.getScene().getWindow().hide(); return null; });
  }

  /** The ids of the strategies among a graph's (or a graph model's) figures. */
  private static List<String> strategies(List<?> figures) {
    return figures.stream().map(o -> o instanceof StudyWrapper sw ? sw.getStudyModel() : o).filter(StudyModel.class::isInstance)
        .map(StudyModel.class::cast).filter(m -> m.getStudyInfo().isStrategy()).map(StudyModel::getStudyId).toList();
  }

  @Test
  @Timeout(120)
  void aStrategyMadeInItsOwnPaneIsDrawnAndSavedOnlyThere() throws Exception {
    licensed();
    MWInstrument in = ChartFixture.stored("STRPANE", 60, 100);
    CompositeGraphView view = open(in);
    add(controller, "MA_CROSS_STRATEGY", 7, 25);
    add(controller, "WILDER_DMS_STRATEGY", 14, 25);
    // the price pane draws the moving-average cross once and not the DMS strategy, which its own pane draws once
    assertEquals(List.of("MA_CROSS_STRATEGY"), fx(() -> strategies(view.getPriceGraph().getFigures())));
    assertEquals(List.of("WILDER_DMS_STRATEGY"), fx(() -> view.getGraphs().stream().filter(g -> g != view.getPriceGraph())
        .flatMap(g -> strategies(g.getFigures()).stream()).toList()));
    // Save stores each with its own graph
    AnalysisDocument doc = fx(view::getComposite);
    fx(() -> { doc.saveData(); return null; });
    assertEquals(List.of("MA_CROSS_STRATEGY 7/25"), saved(in, doc.getName()));
    assertEquals(List.of("WILDER_DMS_STRATEGY"), fx(() -> {
      AnalysisDocument d = new AnalysisDocument(AnalysisDirectory.load(in, doc.getName()));
      d.load();
      return ((List<GraphModel>) d.getGraphs()).stream().filter(g -> g != d.getPriceGraph()).flatMap(g -> strategies(g.getFigures()).stream()).toList();
    }));
    fx(() -> { frame.close(); chart.getScene().getWindow().hide(); return null; });
  }
}

package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.ActionController;
import app.ui.settings.StudyDialog2;

import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.util.List;

import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A strategy's settings dialog (Edit study on its line) removes the strategy with Remove. */
class StrategyRemoveTest {

  @Test
  @Timeout(120)
  void removeInAStrategysDialogTakesItOffTheChart() throws Exception {
    ChartFixture.open();
    CurrentLicense licence = new CurrentLicense("TEST-STRA-TEGY-REMO-VEIN-DIAL");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("STRREM", 60, 100);
    ConsoleFrame frame = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    ActionController controller = frame.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, in, 60);
    CompositeGraphView view = ChartFixture.view(chart);
    fx(() -> {
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(view);
      // Strategy > DEMA, created as the dialog offers it
      ChartActions.addStudy(controller, StudyFactory.getStudyInfo("com.melsanex", "ID_DEMAST"));
      for (Window w : List.copyOf(Window.getWindows())) if (w instanceof StudyDialog2 d && w.isShowing()) d.clickOk();
      return null;
    });
    StudyWrapper dema = fx(() -> (StudyWrapper) view.getPriceGraph().getFigures().stream()
        .filter(o -> o instanceof StudyWrapper sw && sw.getStudyModel().getStudyId().equals("ID_DEMAST")).findFirst().orElseThrow());
    fx(() -> {
      StudyDialog2 d = new StudyDialog2(dema, false);
      d.show();
      d.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
          .filter(b -> String.valueOf(b.getText()).replace("_", "").equals("BTNREMOVE")).findFirst().orElseThrow().fire();
      return null;
    });
    assertFalse(fx(() -> view.getPriceGraph().getFigures().contains(dema)));
    fx(() -> { frame.close(); chart.getScene().getWindow().hide(); return null; });
  }
}

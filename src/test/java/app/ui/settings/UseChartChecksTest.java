package app.ui.settings;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.TimeZonePicker;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The "use the chart's ..." and "use default" boxes enable the controls they stand for once unticked. */
class UseChartChecksTest {

  /** The check box of the text key in the dialog. */
  private static CheckBox box(StudyDialog2 d, String key) {
    return (CheckBox) d.getScene().getRoot().lookupAll(".check-box").stream().filter(n -> Messages.getString(key).equals(((CheckBox) n).getText())).findFirst().orElseThrow();
  }

  /** The control the box stands beside (its row's first). */
  private static Node beside(Node box) { return ((Parent) box.getParent()).getChildrenUnmodifiable().get(0); }

  @Test
  @Timeout(120)
  void untickingAUseChartOrUseDefaultBoxEnablesItsControl() throws Exception {
    ChartFixture.open();
    CurrentLicense licence = new CurrentLicense("TEST-USEC-HART-CHEC-KBOX-TEST");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("USECHART", 60, 100);
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, in, 60));
    fx(() -> {
      // an RSI in its own pane, edited (Edit study), tab TAB_OPTIONS
      StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
      sg.setSettings(v.getSettings());
      StudyWrapper rsi = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "RSI"), sg);
      v.addGraph(sg);
      sg.getContext().addFigure(rsi.getStudyModel());
      StudyDialog2 d = new StudyDialog2(rsi, false);
      d.show();
      CheckBox barSize = box(d, "LBL_USE_CHART_BAR_SIZE"), instrument = box(d, "LBL_USE_CHART_INSTRUMENT");
      assertTrue(beside(barSize).isDisabled());
      barSize.fire();
      assertFalse(beside(barSize).isDisabled(), "the bar size box");
      barSize.fire();
      instrument.fire();
      assertFalse(beside(instrument).isDisabled(), "the instrument box");
      d.clickCancel();

      // the chart settings' time zone
      TimeZonePicker zone = new TimeZonePicker(null);
      Stage stage = new Stage();
      stage.setScene(new Scene(zone));
      stage.show();
      CheckBox useDefault = (CheckBox) zone.getChildren().get(1);
      assertTrue(zone.getChildren().get(0).isDisabled());
      useDefault.fire();
      assertFalse(zone.getChildren().get(0).isDisabled(), "the time zone list");
      stage.hide();
      return null;
    });
  }
}

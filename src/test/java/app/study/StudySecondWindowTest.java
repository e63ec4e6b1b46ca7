package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ChartSettings;
import app.chart.ui.ChartFixture;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.ui.settings.StudyDialog2;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A study already on the analysis, added again from its second window; the other window shows its new settings. */
class StudySecondWindowTest {
  /** Adds Price Zone with its defaults (or the MA period given) to the view, as Strategy > Price Zone and BTN_CREATE do (ChartActions.addStudyToPanel). */
  private static void addPriceZone(CompositeGraphView v, Integer maPeriod) throws Exception {
    StudyInfo info = StudyFactory.getStudyInfo("com.melsanex", "ID_PRICE_ZONE_STRATEGY");
    fx(() -> {
      StudyGraph graph = new StudyGraph(new GraphModel(Enums.Graph.STUDY, info.isStrategy()));
      graph.setSettings((ChartSettings) v.getPriceGraph().getSettings());
      graph.setInstrument(v.getPriceGraph().getAlertInstrument());
      StudyWrapper study = StudyFactory.createStudyInstance(info, graph);
      if (maPeriod != null) study.getStudyModel().getSettings().setInteger("PERIOD2", maPeriod);
      StudyDialog2 dialog = new StudyDialog2(study, true, v);
      dialog.show();
      dialog.clickOk();
      return null;
    });
  }

  @Test
  @Timeout(120)
  void theStudysPanesStandInTheWindowItWasAddedFrom() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      MWInstrument in = ChartFixture.stored("SSWA", 60, 100);
      CompositeGraphView v1 = ChartFixture.view(ChartFixture.chart(null, in, 60));
      addPriceZone(v1, null);
      CompositeGraphView v2 = ChartFixture.view(ChartFixture.chart(null, in, 60));
      assertSame(v1.getComposite(), v2.getComposite());
      List<Graph> first = fx(() -> List.copyOf(v1.getGraphs()));
      addPriceZone(v2, null);
      // the first window's panes (Price Zone's and its further one) stay there, each model is drawn once in the second
      assertEquals(first, fx(v1::getGraphs));
      for (Graph g : first) assertSame(v1, fx(g::getDrawingSettings2), "" + g.getContext().getName());
      List<GraphModel> second = fx(() -> v2.getGraphs().stream().map(Graph::getContext).toList());
      assertEquals(first.stream().map(Graph::getContext).toList(), second);
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** The values each pane of the view put on its value axis for its studies' indicators when it was last painted (once every pane has been laid out and painted). */
  private static List<Double> labels(CompositeGraphView v) throws Exception {
    long until = System.currentTimeMillis() + 20000;
    List<Double> l;
    while ((l = paintedLabels(v)).contains(null) && System.currentTimeMillis() < until) Thread.sleep(50);
    return l;
  }

  private static List<Double> paintedLabels(CompositeGraphView v) throws Exception {
    return fx(() -> {
      List<Double> l = new ArrayList<>();
      for (Graph g : v.getGraphs())
        for (Object p : g.getPlots())
          for (String name : ((StudyWrapper2) p).getPlot2().getIndicators().values()) {
            app.chart2.AxisLabel2 label = g.getVerticalAxis().getLabel(name + "@" + System.identityHashCode(p));
            l.add(label == null ? null : label.getValue());
          }
      return l;
    });
  }

  /** Price Zone's MA period changed in the second window while the first is off the scene (a dock tab not selected): shown again, the first draws the new values in every pane. */
  @Test
  @Timeout(120)
  void theOtherWindowShownAgainDrawsTheStudysNewSettings() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      MWInstrument in = ChartFixture.stored("SSWB", 160, 100);
      app.chart.ui.ChartWindow w1 = ChartFixture.chart(null, in, 100);
      CompositeGraphView v1 = ChartFixture.view(w1);
      addPriceZone(v1, 20);
      CompositeGraphView v2 = ChartFixture.view(ChartFixture.chart(null, in, 100));
      // each study pane stands in the views (not in tabs of grouped studies)
      fx(() -> { v1.getSettings().setGroupStudies(false); v1.layoutGraphs(); v2.layoutGraphs(); return null; });
      // the first window stands in a dock station's center, which shows the selected tab only
      BorderPane station = fx(() -> { BorderPane b = new BorderPane(); w1.getScene().setRoot(b); b.setCenter(w1); return b; });
      List<Double> before = labels(v1);
      fx(() -> { station.setCenter(null); return null; });
      addPriceZone(v2, null);
      fx(() -> { station.setCenter(w1); return null; });
      List<Double> after = labels(v2);
      assertNotEquals(before, after);
      assertEquals(after, labels(v1));
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** Price Zone's period changed in the second window; every pane of the first spans its new values, as the second's do. */
  @Test
  @Timeout(120)
  void theOtherWindowsPanesSpanTheStudysNewValues() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    try {
      MWInstrument in = ChartFixture.stored("SSWC", 160, 100);
      CompositeGraphView v1 = ChartFixture.view(ChartFixture.chart(null, in, 100));
      addPriceZone(v1, null);
      CompositeGraphView v2 = ChartFixture.view(ChartFixture.chart(null, in, 100));
      fx(() -> { v1.getSettings().setGroupStudies(false); v1.layoutGraphs(); v2.layoutGraphs(); return null; });
      labels(v1);
      labels(v2);
      // EDIT_STUDY on the second window's Price Zone: PERIOD 14 -> 5, BTN_UPDATE
      fx(() -> {
        StudyWrapper sw = (StudyWrapper) v2.getGraphs().stream().filter(g -> g instanceof StudyGraph sg && sg.getStudy() instanceof StudyWrapper).map(g -> ((StudyGraph) g).getStudy()).findFirst().get();
        StudyDialog2 dialog = new StudyDialog2(sw, false, v2);
        dialog.show();
        dialog.getSettingsPanel().getSettings().setInteger(com.melsanex.platform.study.general3.SettingKeys.periodKey1, 5);
        dialog.onInputChanged();
        dialog.clickOk();
        return null;
      });
      for (CompositeGraphView v : List.of(v2, v1))
        for (Graph g : fx(v::getGraphs))
          if (g instanceof StudyGraph sg) {
            // the pane's value axis spans the values its study draws now
            double[] r = fx(() -> sg.getStudy().getValueRange()), axis = fx(() -> new double[] { sg.getVerticalAxis().getMinValue(), sg.getVerticalAxis().getMaxValue() });
            assertTrue(axis[0] <= r[0] && axis[1] >= r[1], (v == v1 ? "first " : "second ") + sg.getContext().getName() + " " + r[0] + ".." + r[1] + " on " + axis[0] + ".." + axis[1]);
          }
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }
}

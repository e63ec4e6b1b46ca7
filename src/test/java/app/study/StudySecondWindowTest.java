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

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Issue 81 item 2: a study already on the analysis, added again from its second window. */
class StudySecondWindowTest {
  /** Adds Price Zone with its defaults to the view, as Strategy > Price Zone and BTN_CREATE do (ChartActions.addStudyToPanel). */
  private static void addPriceZone(CompositeGraphView v) throws Exception {
    StudyInfo info = StudyFactory.getStudyInfo("com.melsanex", "ID_PRICE_ZONE_STRATEGY");
    fx(() -> {
      StudyGraph graph = new StudyGraph(new GraphModel(Enums.Graph.STUDY, info.isStrategy()));
      graph.setSettings((ChartSettings) v.getPriceGraph().getSettings());
      graph.setInstrument(v.getPriceGraph().getAlertInstrument());
      StudyDialog2 dialog = new StudyDialog2(StudyFactory.createStudyInstance(info, graph), true, v);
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
      addPriceZone(v1);
      CompositeGraphView v2 = ChartFixture.view(ChartFixture.chart(null, in, 60));
      assertSame(v1.getComposite(), v2.getComposite());
      List<Graph> first = fx(() -> List.copyOf(v1.getGraphs()));
      addPriceZone(v2);
      // the first window's panes (Price Zone's and its further one) stay there, each model is drawn once in the second
      assertEquals(first, fx(v1::getGraphs));
      for (Graph g : first) assertSame(v1, fx(g::getDrawingSettings2), "" + g.getContext().getName());
      List<GraphModel> second = fx(() -> v2.getGraphs().stream().map(Graph::getContext).toList());
      assertEquals(first.stream().map(Graph::getContext).toList(), second);
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }
}

package app.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.study.StudyFactory;
import app.study.StudyWrapper;

import com.melsanex.platform.common.Enums;

import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.dock.ChartDockItem;
import com.melsanex.platform.ui.console.dock.FxPage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A closed chart window's views leave, so they answer no more for the analysis' other window. */
class ChartWindowCloseTest {
  @Test
  @Timeout(120)
  void aClosedChartWindowDisposesItsViews() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CWCL", 30, 100);
    // as File > New > Chart window opens one (ComponentFactory.createChart), without tool bars
    ChartWindow2 w = fx(() -> {
      ChartWindow2 cw = new ChartWindow2();
      ChartWindow chart = new ChartWindow(cw.getPanelContainer());
      chart.setToolBarVisible(false);
      chart.setInstrument(in, false);
      chart.openAnalysis(in, null);
      cw.setChart(chart);
      cw.show();
      return cw;
    });
    CompositeGraphView v = fx(() -> w.getWindowItems().get(0).getGraph());
    fx(() -> { w.close(); return null; });
    assertTrue(fx(v::isDisposed));
  }

  /** A console page closed (its page tab's close) takes its charts' views along. */
  @Test
  @Timeout(120)
  void aClosedPageDisposesItsChartsViews() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CWPG", 30, 100);
    ChartWindow chart = ChartFixture.chart(null, in, 30);
    CompositeGraphView v = ChartFixture.view(chart);
    fx(() -> {
      FxPage page = new FxPage();
      DockStationFX station = new DockStationFX();
      station.addDockable(new ChartDockItem(chart));
      page.setContent(station);
      // as FxPageTab.onClose closes the page
      page.closeAll();
      return null;
    });
    assertTrue(fx(v::isDisposed));
  }

  /** A chart closed takes its panes out of its view only; the analysis the other window shows keeps them and is not changed. */
  @Test
  @Timeout(120)
  void aClosedChartLeavesItsAnalysisItsPanes() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = app.license.CurrentLicense.current(), licence = new app.license.CurrentLicense("TEST-CHAR-TWIN-DOWC-LOSE");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    app.license.CurrentLicense.setCurrent(licence);
    try {
      MWInstrument in = ChartFixture.stored("CWPZ", 60, 100);
      CompositeGraphView v1 = ChartFixture.view(ChartFixture.chart(null, in, 60));
      fx(() -> {
        // Price Zone in a pane of its own, as StudyDialog2.applyChanges adds a new strategy; its ADX plot gets a pane too
        StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY, true));
        sg.setSettings(v1.getSettings());
        StudyWrapper s = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "ID_PRICE_ZONE_STRATEGY"), sg);
        sg.getContext().setName(StudyFactory.buildUniqueId(s.getStudy(), s.getStudyModel()));
        v1.getComposite().addGraph(sg.getContext());
        sg.getContext().addFigure(s.getStudyModel());
        v1.addGraph(sg);
        s.resetAll();
        v1.addStudy(s);
        v1.getComposite().saveSubChart(v1);
        return null;
      });
      ChartWindow second = ChartFixture.chart(null, in, 60);
      assertSame(v1.getComposite(), ChartFixture.view(second).getComposite());
      java.util.List<Object> models = fx(() -> new java.util.ArrayList<Object>(v1.getComposite().getGraphs())), graphs = fx(() -> new java.util.ArrayList<Object>(v1.getGraphs()));
      assertEquals(3, models.size(), "" + models);
      // as ChartDockItem.dispose closes a docked chart
      fx(() -> { second.detach(); return null; });
      Thread.sleep(500);
      assertEquals(models, fx(() -> new java.util.ArrayList<Object>(v1.getComposite().getGraphs())));
      assertEquals(graphs, fx(() -> new java.util.ArrayList<Object>(v1.getGraphs())));
      assertFalse(fx(v1.getComposite()::isDirty));
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }
}

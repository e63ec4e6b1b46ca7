package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.GraphModel;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.study.wilder.RSI;

import javafx.scene.Scene;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A study saved with its analysis comes back at the next start. */
class SavedStudyTest {

  @Test
  @Timeout(90)
  void anRsiPaneReadBackFromTheSavedAnalysisIsDrawn() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("RSIBACK", 60, 100);
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, in, 60));
    // RSI in its own pane, as the study menu adds it; Save writes the analysis to the workspace
    fx(() -> {
      StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
      sg.setSettings(v.getSettings());
      StudyWrapper rsi = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "RSI"), sg);
      v.addGraph(sg);
      sg.getContext().addFigure(rsi.getStudyModel());
      v.getComposite().saveData();
      return null;
    });

    // the next start reads the analysis back and shows it in a chart window, which loads its bars once laid out
    ChartWindow w = fx(() -> {
      AnalysisDocument doc = new AnalysisDocument(AnalysisDirectory.load(in, "Primary Analysis"));
      doc.load();
      ChartWindow cw = new ChartWindow(null);
      Stage stage = new Stage();
      stage.setScene(new Scene(cw, 900, 600));
      stage.show();
      cw.showAnalysis(doc, ChartFixture.DAILY);
      return cw;
    });
    CompositeGraphView back = ChartFixture.view(w);
    for (long until = System.currentTimeMillis() + 60000; fx(() -> back.getBars().size()) < 60 && System.currentTimeMillis() < until; ) Thread.sleep(50);
    StudyGraph sg = fx(() -> (StudyGraph) back.getGraphs().stream().filter(StudyGraph.class::isInstance).findFirst().orElseThrow());

    // its RSI runs on the chart's bars
    double r = 0;
    for (long until = System.currentTimeMillis() + 60000; r == 0 && System.currentTimeMillis() < until; Thread.sleep(50))
      r = fx(() -> sg.getStudy().getDataContext().getDataSeries().getDouble(59, RSI.Values.RSI, 0));
    assertTrue(r > 0 && r < 100, "RSI " + r);
    // and its pane is drawn on the chart's background as the price pane is, not left an empty band
    int[] corner = {0, 1};
    for (long until = System.currentTimeMillis() + 60000; corner[0] != corner[1] && System.currentTimeMillis() < until; Thread.sleep(50))
      corner = fx(() -> new int[] {
          back.getPriceGraph().getFxCanvas().snapshot(null, null).getPixelReader().getArgb(2, 2),
          sg.getFxCanvas().snapshot(null, null).getPixelReader().getArgb(2, 2) });
    assertEquals(Integer.toHexString(corner[0]), Integer.toHexString(corner[1]), "the RSI pane's background");
  }
}

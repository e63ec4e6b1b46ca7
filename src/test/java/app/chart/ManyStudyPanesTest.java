package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.study.StudyFactory;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.settings.StudyDialog2;

import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;

import javafx.application.Platform;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Many study panes under the price pane of a chart 600 px high. */
class ManyStudyPanesTest {
  private static final String[] IDS = {"RSI", "ATR", "CCI", "ADX", "ROC", "OBV", "MACD", "MOMENTUM"};

  /** Adds an oscillator in its own pane, as Study > Add study and OK do. */
  private static void addPane(ActionController c, CompositeGraphView v, String id) throws Exception {
    int panes = fx(() -> v.getGraphs().size());
    // the dialog waits for its answer: it is opened without waiting for it
    Platform.runLater(() -> ChartActions.addStudy(c, StudyFactory.getStudyInfo("com.melsanex", id)));
    Window d = null;
    while (d == null) d = fx(() -> Window.getWindows().stream().filter(w -> w instanceof StudyDialog2 && w.isShowing()).findFirst().orElse(null));
    StudyDialog2 dialog = (StudyDialog2) d;
    fx(() -> { dialog.clickOk(); return null; });
    while (fx(() -> v.getGraphs().size()) == panes || fx(dialog::isShowing)) Thread.sleep(50);
  }

  /** The price pane's height after the view is laid out. */
  private static double priceHeight(CompositeGraphView v) throws Exception {
    return fx(() -> { v.getScene().getRoot().applyCss(); v.getScene().getRoot().layout(); return v.getPriceGraph().getFxCanvas().getHeight(); });
  }

  /** With five and with eight study panes the price pane keeps half the view; the study panes shrink for it. */
  @Test
  @Timeout(180)
  void thePricePaneKeepsItsShareWithManyStudyPanes() throws Exception {
    ChartFixture.open();
    ChartDefaults.setGroupStudies(false);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, ChartFixture.stored("PANES", 60, 100), 60);
    CompositeGraphView v = ChartFixture.view(w);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(v); return null; });
    for (int n : new int[] {5, 8}) {
      while (fx(() -> v.getGraphs().size()) < n + 1) addPane(c, v, IDS[fx(() -> v.getGraphs().size()) - 1]);
      double h = fx(v::getHeight);
      assertTrue(priceHeight(v) >= h / 2 - 1, n + " panes: price pane " + priceHeight(v) + " of " + h);
      double study = fx(() -> v.getGraphs().get(n).getFxCanvas().getHeight());
      assertTrue(study > 10 && study < 90, n + " panes: study pane " + study);
    }
  }
}

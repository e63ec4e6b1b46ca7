package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.settings.StudyDialog2;
import app.study.ChartComponentBase;
import app.study.StudyFactory;

import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Edit > Select all, then Delete, on a chart with study panes: every pane leaves the view, laid out without a fault. */
class StudyPaneRemovalTest {
  ActionController c;
  CompositeGraphView v;

  /** A daily chart of 60 bars in a shown chart window, the active chart of its controller. */
  void chart(String symbol) throws Exception {
    ChartFixture.open();
    ChartDefaults.setShowDividers(false); // volume in its own pane
    ChartDefaults.setGroupStudies(false);
    MWInstrument in = ChartFixture.stored(symbol, 60, 100);
    ChartWindow2 stage = fx(() -> { List.copyOf(Window.getWindows()).forEach(Window::hide); return new ChartWindow2(); });
    c = fx(stage::getPanelContainer);
    ChartWindow w = fx(() -> {
      ChartWindow cw = new ChartWindow(c);
      cw.openAnalysis(in, null).applyBarSize(ChartFixture.DAILY);
      stage.getRootPane().getChildren().setAll(cw);
      stage.setWidth(1000);
      stage.setHeight(800);
      stage.show();
      c.workspaceProperty().set(cw);
      c.activeChartProperty().set(cw.getGraph());
      return cw;
    });
    v = ChartFixture.view(w);
    for (int i = 0; i < 400 && fx(() -> v.getBars().size()) < 60; i++) Thread.sleep(50);
  }

  /** Adds the study through its dialog's OK. */
  void addStudy(String id) throws Exception {
    fx(() -> { ChartActions.addStudy(c, StudyFactory.getStudyInfo("com.melsanex", id)); return null; });
    StudyDialog2 d = fx(() -> (StudyDialog2) Window.getWindows().stream().filter(x -> x instanceof StudyDialog2 && x.isShowing()).findFirst().get());
    fx(() -> { d.clickOk(); return null; });
  }

  @Test
  @Timeout(120)
  void deletingTheStudiesOfTwoPanesAtOnceRemovesBothPanes() throws Exception {
    chart("PANEDEL");
    List<Throwable> faults = new CopyOnWriteArrayList<>();
    fx(() -> { Thread.currentThread().setUncaughtExceptionHandler((t, e) -> faults.add(e)); return c.getActionMap().find(Enums.Action.SHOW_VOLUME).invoke(); });
    addStudy("RSI");
    assertEquals(3, fx(() -> v.getGraphs().size()));

    // Delete deletes in a background task; the FX thread, busy until it is done, lays out the panes' removals after it
    fx(() -> {
      c.getActionMap().find(Enums.Action.SELECT_ALL).invoke();
      c.getActionMap().find(Enums.Action.DELETE).invoke();
      for (int i = 0; i < 250 && v.getGraphs().stream().anyMatch(g -> !g.getPlots().isEmpty()); i++) Thread.sleep(20);
      return null;
    });
    for (int i = 0; i < 250 && fx(() -> v.getGraphs().size()) > 1; i++) Thread.sleep(20);
    fx(() -> null); // the removals posted meanwhile have run
    assertEquals(List.of(), faults);
    assertEquals(1, fx(() -> v.getGraphs().size()));
  }

  /** The RSI right-clicked before (its menu picks it, as BaseChartTool.onPopup does) stays when DELETE runs from the EMA's menu. */
  @Test
  @Timeout(120)
  void deleteFromAStudysMenuRemovesThatStudyOnly() throws Exception {
    chart("PICKDEL");
    addStudy("EMA");
    addStudy("RSI");
    Graph price = v.getPriceGraph(), rsiPane = fx(() -> v.getGraphs().get(1));
    ChartComponentBase ema = fx(() -> price.getPlots().get(0)), rsi = fx(() -> rsiPane.getPlots().get(0));
    fx(() -> {
      rsiPane.selectFigure(rsi, false);
      price.selectFigure(ema, false);
      c.getActionMap().find(Enums.Action.DELETE).invoke();
      for (int i = 0; i < 250 && price.getPlots().contains(ema); i++) Thread.sleep(20);
      return null;
    });
    fx(() -> null);
    assertEquals(List.of(), fx(price::getPlots));
    assertEquals(List.of(price, rsiPane), fx(v::getGraphs));
    assertEquals(List.of(rsi), fx(rsiPane::getPlots));
  }
}

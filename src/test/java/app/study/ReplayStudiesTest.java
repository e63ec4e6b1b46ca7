package app.study;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.strategy.ui.ReplayPanelFX;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.study.ma.MovingAverageStudy;
import com.melsanex.platform.study.wilder.RSI;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The studies on a chart follow its replay. */
class ReplayStudiesTest {
  /** An EMA(20) on a chart replayed from mid-series (generated ticks) equals the hand EMA over the bars replayed so far; replay off, over all bars. */
  @Test
  @Timeout(120)
  void anEmaFollowsTheReplayedBarsAndAllBarsAfterIt() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    boolean generated = ChartDefaults.getReplaySettings().isGenerateTicks();
    ChartDefaults.getReplaySettings().setGenerateTicks(true);
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("RPEM", 60, 100), 60));
      BarDataManager dm = v.getData();
      PriceGraph pg = fx(v::getPriceGraph);
      StudyWrapper ema = fx(() -> {
        StudyWrapper s = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "EMA"), pg);
        pg.getContext().addFigure(s.getStudyModel());
        return (StudyWrapper) pg.getPlots().stream().filter(p -> p instanceof StudyWrapper).findFirst().get();
      });
      int start = 30;
      while (weekend(dm, start) || weekend(dm, start + 1)) start++;
      long day = dm.getBars().get(start).getTime();
      ReplayPanelFX panel = fx(() -> new ReplayPanelFX(v));
      List<Node> buttons = fx(() -> ((HBox) panel.getChildren().get(2)).getChildren());
      ButtonBase power = (ButtonBase) buttons.get(0), playTick = (ButtonBase) buttons.get(2), playBar = (ButtonBase) buttons.get(3);
      fx(() -> { ((DatePicker) ((HBox) panel.getChildren().get(1)).getChildren().get(1)).setValue(Instant.ofEpochMilli(day).atZone(ZoneId.systemDefault()).toLocalDate()); power.fire(); return null; });
      long until = System.currentTimeMillis() + 60000;
      while (fx(playTick::isDisabled) && System.currentTimeMillis() < until) Thread.sleep(50);
      assertEmaAtLastBar(dm, ema, closes(dm), "at replay start");
      // two whole bars, then the next bar's first tick (its close so far is its open)
      for (ButtonBase b : new ButtonBase[] { playBar, playBar, playTick }) {
        fx(() -> { b.fire(); return null; });
        assertEmaAtLastBar(dm, ema, closes(dm), "after " + b.getText() + " to bar " + fx(() -> dm.getBars().size()));
      }
      // that bar's other three ticks: at its last, the bar has closed and is computed at its close
      for (int i = 0; i < 3; i++) fx(() -> { playTick.fire(); return null; });
      assertEmaAtLastBar(dm, ema, closes(dm), "at the close of bar " + fx(() -> dm.getBars().size()));
      fx(() -> { panel.stopReplay(); return null; });
      until = System.currentTimeMillis() + 60000;
      while ((fx(() -> dm.getBars().size()) != 60 || fx(() -> ema.getMainSeries().getDouble(59, MovingAverageStudy.Values.MA)) == null) && System.currentTimeMillis() < until) Thread.sleep(50);
      Thread.sleep(500);
      assertEmaAtLastBar(dm, ema, closes(dm), "after replay off");
    } finally {
      ChartDefaults.getReplaySettings().setGenerateTicks(generated);
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** An RSI's markers during a replay played tick by tick are those of the signals its series holds, also where a bar's first tick gives a signal that its close does not. */
  @Test
  @Timeout(120)
  void anRsiMarksTheSignalsOfTheReplayedBarsOnly() throws Exception {
    ChartFixture.open();
    app.license.CurrentLicense was = PricePlotTest.entitle();
    boolean generated = ChartDefaults.getReplaySettings().isGenerateTicks();
    ChartDefaults.getReplaySettings().setGenerateTicks(true);
    try {
      CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("RPRS", 60, 100), 60));
      BarDataManager dm = v.getData();
      // RSI(14) in a pane of its own, as the Study menu adds it (its live updates off)
      StudyWrapper rsi = fx(() -> {
        StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
        sg.setSettings(v.getSettings());
        StudyWrapper s = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "RSI"), sg);
        v.addGraph(sg);
        sg.getContext().addFigure(s.getStudyModel());
        return (StudyWrapper) sg.getPlots().get(sg.getPlots().size() - 1);
      });
      int start = 36;
      while (weekend(dm, start) || weekend(dm, start + 1)) start++;
      long day = dm.getBars().get(start).getTime();
      ReplayPanelFX panel = fx(() -> new ReplayPanelFX(v));
      ButtonBase power = (ButtonBase) fx(() -> ((HBox) panel.getChildren().get(2)).getChildren().get(0)), playTick = (ButtonBase) fx(() -> ((HBox) panel.getChildren().get(2)).getChildren().get(2));
      fx(() -> { ((DatePicker) ((HBox) panel.getChildren().get(1)).getChildren().get(1)).setValue(Instant.ofEpochMilli(day).atZone(ZoneId.systemDefault()).toLocalDate()); power.fire(); return null; });
      long until = System.currentTimeMillis() + 60000;
      while (fx(playTick::isDisabled) && System.currentTimeMillis() < until) Thread.sleep(50);
      // bar 43's close turns the RSI down through 70 from above (a sell), and so does its first tick
      while (fx(() -> dm.getBars().size()) < 48) {
        fx(() -> { playTick.fire(); return null; });
        assertEquals(signalTimes(rsi), markerTimes(rsi), "at a tick of bar " + fx(() -> dm.getBars().size()));
      }
      fx(() -> { panel.stopReplay(); return null; });
      until = System.currentTimeMillis() + 60000;
      while ((fx(() -> dm.getBars().size()) != 60 || fx(() -> rsi.getMainSeries().getDouble(59, RSI.Values.RSI)) == null) && System.currentTimeMillis() < until) Thread.sleep(50);
      Thread.sleep(500);
      assertEquals(signalTimes(rsi), markerTimes(rsi), "after replay off");
    } finally {
      ChartDefaults.getReplaySettings().setGenerateTicks(generated);
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  /** The start times of the bars whose BUY or SELL the study's series holds. */
  private static List<Long> signalTimes(StudyWrapper w) throws Exception {
    return fx(() -> { List<Long> l = new ArrayList<>(); DataSeriesImpl s = w.getMainSeries(); for (int i = 0; i < s.size(); i++) if (s.getBoolean(i, RSI.Signals.BUY, false) || s.getBoolean(i, RSI.Signals.SELL, false)) l.add(s.getStartTime(i)); return l; });
  }

  /** The times of the study's markers, in time order. */
  private static List<Long> markerTimes(StudyWrapper w) throws Exception {
    return fx(() -> { List<Long> l = new ArrayList<>(); for (Figure f : w.getStudy().getFigures()) if (f instanceof Marker) l.add(((Marker) f).getTime()); l.sort(null); return l; });
  }

  /** The closes of the bars held (the stored ones kept to the tick, the one being replayed up to its last tick). */
  private static List<Double> closes(BarDataManager dm) throws Exception {
    return fx(() -> { List<Double> l = new ArrayList<>(); for (Bar b : dm.getBars()) l.add((double) b.getClosePrice(null, null)); return l; });
  }

  /** The EMA(20) of the closes by hand (the SMA of the first 20, then 2/21 of the way to each close) against the study's at the last bar. */
  private static void assertEmaAtLastBar(BarDataManager dm, StudyWrapper ema, List<Double> closes, String when) throws Exception {
    double hand = 0;
    for (int i = 0; i < closes.size(); i++) hand = i < 20 ? hand + closes.get(i) / 20 : hand + (closes.get(i) - hand) * 2 / 21;
    int last = closes.size() - 1;
    assertEquals(last, fx(() -> dm.getBars().size()) - 1, when);
    Double value = fx(() -> ema.getMainSeries().getDouble(last, MovingAverageStudy.Values.MA));
    assertNotNull(value, when);
    assertEquals(hand, value, 1e-6, when);
  }

  private static boolean weekend(BarDataManager dm, int i) {
    return Instant.ofEpochMilli(dm.getBars().get(i).getTime()).atZone(ZoneId.systemDefault()).getDayOfWeek().getValue() > 5;
  }
}

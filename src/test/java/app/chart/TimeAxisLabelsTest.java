package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.Bar;
import app.bar.BaseBar;
import app.drawing2.AnalysisDocument;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The labels of an intraday chart's time axis. */
class TimeAxisLabelsTest {
  @BeforeAll
  static void startJavaFx() {
    System.setProperty("JAVAFX", "true");
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
  }

  @AfterAll
  static void back() { System.clearProperty("JAVAFX"); }

  /** The axis' tick labels, left to right. */
  private static List<String> labels(Object axis) throws Exception {
    Field f = axis.getClass().getDeclaredField("ticks");
    f.setAccessible(true);
    List<String> l = new ArrayList<>();
    for (Object tick : (List<?>) f.get(axis)) {
      Field text = tick.getClass().getField("text");
      text.setAccessible(true);
      l.add((String) text.get(tick));
    }
    return l;
  }

  /** Hours read as hours, and the month and year boundaries are labelled once with their month (not every day). */
  @Test
  void anIntradayChartLabelsItsHoursAndItsMonthBoundary() throws Exception {
    CompletableFuture<List<String>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        MWInstrument in = new MWInstrument("TAX", null, null, null);
        BarSize m5 = BarSize.getBarSize(BarSizeType.LINEAR, 5);
        CompositeGraphView view = new CompositeGraphView(null, in, m5);
        view.setComposite(new AnalysisDocument(new Analysis(in)));
        view.loadAllGraphs3();
        new Scene(view, 800, 500);
        view.applyCss();
        view.layout();
        // five-minute bars from 30 September 2020 to 1 October, in the chart's zone
        Calendar c = Calendar.getInstance(view.getSettings().getTimeZone());
        c.clear();
        c.set(2020, Calendar.SEPTEMBER, 30);
        List<Bar> bars = new ArrayList<>();
        for (int i = 0; i < 2 * 288; i++) bars.add(new BaseBar(m5, c.getTimeInMillis() + i * m5.getSizeMillis(), 101, 99, 100, 100.5f, 10));
        view.data.bars = bars;
        view.data.setLastIndex(bars.size() - 1);
        view.data.setCurrentIndex(bars.size() / 2 - view.getVisibleBars() / 2);
        view.redrawGraphs();
        result.complete(labels(view.getXAxis()));
      } catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    List<String> labels = result.get(30, TimeUnit.SECONDS);
    List<String> months = new ArrayList<>(), hours = new ArrayList<>();
    for (String l : labels) {
      if (l.matches("[A-Z][a-z]{2} \\d{4}")) months.add(l);
      if (l.matches("\\d\\d:\\d\\d")) hours.add(l);
    }
    // the year and month boundaries from the first bar's year on, each once
    assertEquals(List.of("Jan 2020", "Sep 2020", "Oct 2020"), months, labels.toString());
    assertTrue(hours.containsAll(List.of("06:00", "12:00", "18:00")), labels.toString());
  }

  /** A regular-hours daily chart lays out its days after the last bar from the regular session: the next day's bar at 09:30, not at 07:00. */
  @Test
  void aRegularHoursChartsNextDayStartsAtTheRegularSession() throws Exception {
    Calendar c = Calendar.getInstance(NY);
    c.clear();
    // Monday to Wednesday at the regular open
    c.set(2020, Calendar.SEPTEMBER, 28, 9, 30);
    assertEquals(List.of(c.getTimeInMillis() + 3 * 86400000L), futureBarStarts("TAXR", 1440, c.getTimeInMillis(), 3, 1));
  }

  /** A regular-hours 5-minute chart's future bars go on every five minutes in the session: after 15:55 come the next day's 09:30 and 09:35, not a bar a week. */
  @Test
  void aRegularHoursIntradayChartsFutureBarsFollowTheSession() throws Exception {
    Calendar c = Calendar.getInstance(NY);
    c.clear();
    // Wednesday's last two bars, 15:50 and 15:55
    c.set(2020, Calendar.SEPTEMBER, 30, 15, 50);
    List<Long> future = futureBarStarts("TAXM", 5, c.getTimeInMillis(), 2, 2);
    c.set(2020, Calendar.OCTOBER, 1, 9, 30);
    assertEquals(List.of(c.getTimeInMillis(), c.getTimeInMillis() + 300000L), future);
  }

  private static final TimeZone NY = TimeZone.getTimeZone("America/New_York");

  /** The start times of the first n future bars of a regular-hours chart (09:30-16:00, extended 07:00-20:00) whose bars begin at first, one a bar size apart. */
  private static List<Long> futureBarStarts(String symbol, int minutes, long first, int count, int n) throws Exception {
    TradingHours th = new TradingHours("TAXRTH", "TAXRTH", NY);
    th.addMonFriRegularHours(9, 30, 16, 0);
    th.addMonFriExtendedHours(7, 0, 20, 0);
    TradingHours.register(th);
    CompletableFuture<List<Long>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        MWInstrument in = new MWInstrument(symbol, null, null, null);
        in.setTradingHoursID("TAXRTH");
        BarSize size = BarSize.getBarSize(BarSizeType.LINEAR, minutes);
        CompositeGraphView view = new CompositeGraphView(null, in, size);
        view.setComposite(new AnalysisDocument(new Analysis(in)));
        view.getSettings().setRth(true);
        view.loadAllGraphs3();
        new Scene(view, 800, 500);
        view.layout();
        List<Bar> bars = new ArrayList<>();
        for (int i = 0; i < count; i++) bars.add(new BaseBar(size, first + i * minutes * 60000L, 101, 99, 100, 100.5f, 10));
        view.data.bars = bars;
        view.data.setLastIndex(count - 1);
        view.redrawGraphs();
        List<Long> starts = new ArrayList<>();
        for (int i = 1; i <= n; i++) starts.add(view.getXAxis().getBarStartTime(i));
        result.complete(starts);
      } catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    return result.get(30, TimeUnit.SECONDS);
  }
}

package app.chart2;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The time axis of a chart. */
class TimeAxisTest {
  /** On a daily chart drawn in calendar days, the x of a time reads back as that time. */
  @Test
  @Timeout(90)
  void aCalendarDayChartReadsBackTheTimeItPlaces() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("TAXD", 40, 100), 40));
    long[] r = fx(() -> {
      v.getSettings().setCalendarDays(true);
      TimeAxis a = v.getXAxis();
      a.refresh();
      long t = (a.getMinTime() + a.getMaxTime()) / 2;
      return new long[] { a.isDaily() ? 1 : 0, t, a.xToTime(a.timeToX(t)) };
    });
    assertEquals(1, r[0]);
    assertEquals(r[1], r[2], 1000);
  }
}

/*
 * Loads a chart's bars for a named time span that ends one hour after the current service time.
 * The span key is the action's key. reset() maps it to a start time, passes start, end and the
 * chart's visible bar count to the bar fetch, and hands the result to the chart. Unknown keys are
 * logged and nothing is loaded.
 */
package app.chart.action;

import app.action.ChartAction;
import app.chart.ChartPanel2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

public final class SetTimeSpanAction extends ChartAction {
  /**
   * Key such as "TIME_SPAN_ONE_WEEK", compared by equality against each known span in reset().
   */
  private String timeSpan;

  public SetTimeSpanAction(Component target, CommonAction ad) {
    super(target, ad);
    this.timeSpan = ad.getKey();
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    MWInstrument instrument = chart.getInstrument3();
    // The replay flag serves as the extended flag for the start-of-day, trading-hours and fetch
    // calls.
    boolean extended = chart.isReplaying();
    TradingHours th = ComponentFactory.getTradingHours(instrument);

    // The end lies one hour past now: 3600 * 1000 ms.
    long endTime = ServiceHome.getCurrentTime() + 3600 * 1000;
    long startTime;

    // Fixed spans count a week as 7 days and a month as 31 days, so six months reaches 2 * 31 * 3
    // = 186 days back. The "this" spans start at the week, month or year boundary of now.
    long time = ServiceHome.getCurrentTime();
    if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_TODAY")) startTime = instrument.getStartOfDay(time, extended);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_ONE_DAY")) {
      // One day back is 86 400 000 ms, and the loop keeps stepping back whole days until the
      // trading hours have an entry for the start time.
      startTime = time - 86400 * 1000;
      DailyHours dh = th.getHours(startTime, extended);
      while (dh == null) {
        startTime -= 86400 * 1000;
        dh = th.getHours(startTime, extended);
      }
    } else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_TWO_DAY")) {
      // The one-day walk is done twice. If now minus 1 day has no hours and minus 2 has some, the
      // second walk starts at minus 3 and goes further back until it finds hours.
      startTime = time - 86400 * 1000;
      DailyHours dh = th.getHours(startTime, extended);
      while (dh == null) {
        startTime -= 86400 * 1000;
        dh = th.getHours(startTime, extended);
      }
      startTime -= 86400 * 1000;
      dh = th.getHours(startTime, extended);
      while (dh == null) {
        startTime -= 86400 * 1000;
        dh = th.getHours(startTime, extended);
      }
    } else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_THIS_WEEK")) startTime = CommonUtils.startOfWeek(time);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_ONE_WEEK")) startTime = time - (7L * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_TWO_WEEKS"))
      startTime = time - (7L * 86400 * 1000) - (7L * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_THIS_MONTH")) startTime = CommonUtils.startOfMonth(time);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_ONE_MONTH")) startTime = time - (31L * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_TWO_MONTH"))
      startTime = time - (31L * 86400 * 1000) - (31L * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_THREE_MONTH"))
      startTime = time - (31L * 86400 * 1000) - (31L * 86400 * 1000) - (31L * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_SIX_MONTH"))
      startTime = time - (2L * (31L * 86400 * 1000) * 3);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_THIS_YEAR")) startTime = CommonUtils.startOfYear(time);
    // years are counted as 365.25 days
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_ONE_YEAR")) startTime = time - (long) (1 * 365.25 * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_TWO_YEAR"))
      startTime = time - (long) (2 * 365.25 * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_FIVE_YEAR"))
      startTime = time - (long) (5 * 365.25 * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_TEN_YEAR"))
      startTime = time - (long) (10 * 365.25 * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_FIFTEEN_YEAR"))
      startTime = time - (long) (15 * 365.25 * 86400 * 1000);
    else if (CommonUtils.isEqual(timeSpan, "TIME_SPAN_TWENTY_YEAR"))
      startTime = time - (long) (20 * 365.25 * 86400 * 1000);
    else {
      // Any key outside the list ends here, and the return leaves the chart's bars unchanged.
      CommonUtils.logger.warning("SetTimeSpanAction::executeAsync() unknown time frame: " + timeSpan);
      return;
    }
    // loadBars receives the same start time that was used for the fetch, together with the fetched
    // result.
    chart.loadBars(startTime, ComponentFactory.fetchBars(
        instrument, startTime, endTime, chart.getVisibleBarCount(), 4, extended));
  }
}

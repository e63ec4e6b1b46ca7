/*
 * Orders execution reports by the chosen metric, read from each report. Drawdown metrics sort
 * lowest first and all others highest first.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.databean.ExecutionReport;

import java.util.Comparator;

final class ReportMetricComparator implements Comparator {

  private OptimizeMetric metric;

  ReportMetricComparator(OptimizeMetric metric) {
    this.metric = metric;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    var res1 = (ExecutionReport) o1;
    var res2 = (ExecutionReport) o2;
    
    // The same report instance compares as 0 without reading its metric.
    if (res1 == res2) return 0;
    double v1 = res1.getMetric(metric);
    double v2 = res2.getMetric(metric);

    // Drawdown metrics sort ascending, all others descending
    if (CommonUtils.isOneOf(metric, OptimizeMetric.DRAWDOWN,
        OptimizeMetric.DRAWDOWN_LONG, OptimizeMetric.DRAWDOWN_SHORT)) {
      if (v1 < v2) return -1;
      else if (v1 > v2) return 1;
    } else {
      if (v1 > v2) return -1;
      else if (v1 < v2) return 1;
    }
    // Equal metric values, or a NaN on either side, fall through to 0.
    return 0;
  }
}

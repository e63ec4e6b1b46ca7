/*
 * Orders optimization results by their stored value so the preferred ones come first. Drawdown
 * metrics sort lowest first and every other metric highest first.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.util.Comparator;

final class MetricResultComparator implements Comparator {

  private Enums.OptimizeMetric metric;
  
  MetricResultComparator(BackTestRunner owner, Enums.OptimizeMetric metric) {
    this.metric = metric;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    var res1 = (OptimizeResult)o1;
    var res2 = (OptimizeResult)o2;
    double v1 = res1.getValue();
    double v2 = res2.getValue();
    
    // Drawdown metrics sort ascending, all others descending
    if (CommonUtils.isOneOf(metric, Enums.OptimizeMetric.DRAWDOWN,
        Enums.OptimizeMetric.DRAWDOWN_LONG, Enums.OptimizeMetric.DRAWDOWN_SHORT)) {
      // For DRAWDOWN, values 5 and 8 give -1, so 5 sorts first; for any other metric the same pair
      // gives 1.
      if (v1 < v2) return -1;
      else if (v1 > v2) return 1;
    }
    else {
      if (v1 > v2) return -1;
      else if (v1 < v2) return 1;
    }
    // Equal values, and any pair with NaN, end here as 0.
    return 0;
  }
}

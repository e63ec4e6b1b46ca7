/*
 * One entry of the Swing visibility combo box, pairing a bar size with a visibility rule and
 * labelled from the global Messages strings; rules other than the five comparisons, such as ALL,
 * show the all-intervals text without an interval.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;

final class VisibilityOption {
  VisibilityOption(BarSize interval, Visibility vis) { this.interval = interval; this.visibility = vis; }
  @Override public final String toString() {
    switch(visibility) {
    case EQUALS: return Messages.getString("LBL_VISIBLE_EQ_INTERVAL", interval);
    case GT: return Messages.getString("LBL_VISIBLE_GT_INTERVAL", interval);
    case GTE: return Messages.getString("LBL_VISIBLE_GTE_INTERVAL", interval);
    case LT: return Messages.getString("LBL_VISIBLE_LT_INTERVAL", interval);
    case LTE: return Messages.getString("LBL_VISIBLE_LTE_INTERVAL", interval);
    default: return Messages.getString("LBL_VISIBLE_ALL");
    }
  }
  BarSize interval;
  Visibility visibility;
}

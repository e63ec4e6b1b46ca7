/*
 * One entry of the visibility combo box, pairing a bar size with a visibility rule. Its text comes
 * from the owning VisibilityTab's strings with the interval as argument, and every rule other than
 * the five comparisons shows the all-intervals text.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.sdk.common.BarSize;

final class TabVisibilityOption {
  TabVisibilityOption(VisibilityTab dlg, BarSize interval, Visibility vis) {
    this.dlg = dlg;
    this.interval = interval;
    this.visibility = vis;
  }

  @Override public final String toString() {
    switch(visibility) {
    case EQUALS: return dlg.getString("LBL_VISIBLE_EQ_INTERVAL", interval);
    case GT: return dlg.getString("LBL_VISIBLE_GT_INTERVAL", interval);
    case GTE: return dlg.getString("LBL_VISIBLE_GTE_INTERVAL", interval);
    case LT: return dlg.getString("LBL_VISIBLE_LT_INTERVAL", interval);
    case LTE: return dlg.getString("LBL_VISIBLE_LTE_INTERVAL", interval);
    default: return dlg.getString("LBL_VISIBLE_ALL");
    }
  }

  private VisibilityTab dlg;
  BarSize interval;
  Visibility visibility;
}

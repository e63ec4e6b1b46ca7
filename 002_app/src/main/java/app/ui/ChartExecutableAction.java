/*
 * Callback contract for an action that runs against a composite chart view.
 */
package app.ui;

import app.chart.CompositeGraphView;

interface ChartExecutableAction {

  public abstract void exec(CompositeGraphView gv);
}

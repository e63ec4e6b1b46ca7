/*
 * Enabled for at least three PointItem lines; it hands the whole graph to LineLayout.spreadLines
 * instead of changing the items one at a time.
 */
package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.api.PointItem;
import app.chart.Graph;
import app.chart.LineLayout;

/** Spaces three or more selected lines evenly. */
public final class SpaceLinesEvenlyAction extends SelectionAction
{
  public SpaceLinesEvenlyAction(Object owner) { super(owner, ChartActions.PARALLEL_EQUIDISTANT_LINE); }

  @Override
  protected int getMinimumCount() { return 3; }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof PointItem; }

  @Override
  protected void applyToGroup(Graph g) { LineLayout.spreadLines(g); }
}

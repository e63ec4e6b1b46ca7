/*
 * Binds FLIP_LINE to PointItem drawings and swaps each one's start and end points.
 */
package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.api.PointItem;

/** Flips each selected line end for end. */
public final class FinishAction extends SelectionAction
{
  public FinishAction(Object owner) { super(owner, ChartActions.FLIP_LINE); }

  @Override
  protected void processItem(InteractiveItem item)
  {
    // The cast relies on isApplicable admitting only PointItem.
    PointItem line=(PointItem)item;
    line.setPoints(line.getEndPoint(), line.getStartPoint());
  }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof PointItem; }
}

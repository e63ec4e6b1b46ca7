package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.TrendLine;

/** Turns each selected trend line by an eighth of a turn about its midpoint. */
public final class Rotate45Action extends SelectionAction
{
  public Rotate45Action(Object owner) { super(owner, ChartActions.ROTATE45_LINE); }

  @Override
  protected void processItem(InteractiveItem item) { ((TrendLine)item).rotateBy(Math.PI / 4); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof TrendLine; }
}

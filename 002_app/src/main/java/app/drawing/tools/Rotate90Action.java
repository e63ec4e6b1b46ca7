package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.TrendLine;

/** Turns each selected trend line by a quarter turn about its midpoint. */
public final class Rotate90Action extends SelectionAction
{
  public Rotate90Action(Object owner) { super(owner, ChartActions.ROTATE90_LINE); }

  @Override
  protected void processItem(InteractiveItem item) { ((TrendLine)item).rotateBy(Math.PI / 2); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof TrendLine; }
}

package app.drawing.tools;

import app.action.ChartActions;

/** Draws the selected lines as the diameter of a circle, or not. */
public final class ToggleThirdOptionAction extends PropertyToggleAction
{
  public ToggleThirdOptionAction(Object owner) { super(owner, ChartActions.CIRCLE_DIAMETER, "circleDiameter"); }
}

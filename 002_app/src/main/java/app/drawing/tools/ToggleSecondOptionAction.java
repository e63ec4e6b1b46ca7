package app.drawing.tools;

import app.action.ChartActions;

/** Draws the selected lines as the radius of a circle, or not. */
public final class ToggleSecondOptionAction extends PropertyToggleAction
{
  public ToggleSecondOptionAction(Object owner) { super(owner, ChartActions.CIRCLE_RADIUS, "circleRadius"); }
}

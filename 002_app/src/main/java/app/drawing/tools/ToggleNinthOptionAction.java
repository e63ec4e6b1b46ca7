package app.drawing.tools;

import app.action.ChartActions;

/** Shows or hides the time of the selected time labels. */
public final class ToggleNinthOptionAction extends PropertyToggleAction
{
  public ToggleNinthOptionAction(Object owner) { super(owner, ChartActions.SHOW_TIME, "showTime"); }
}

package app.drawing.tools;

import app.action.ChartActions;

/** Shows or hides the line of the selected time labels. */
public final class ToggleSixthOptionAction extends PropertyToggleAction
{
  public ToggleSixthOptionAction(Object owner) { super(owner, ChartActions.SHOW_LINE, "showLine"); }
}

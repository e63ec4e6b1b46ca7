package app.drawing.tools;

import app.action.ChartActions;

/** Shows or hides the end time of the selected time labels. */
public final class ToggleFifthOptionAction extends PropertyToggleAction
{
  public ToggleFifthOptionAction(Object owner) { super(owner, ChartActions.SHOW_END, "showEnd"); }
}

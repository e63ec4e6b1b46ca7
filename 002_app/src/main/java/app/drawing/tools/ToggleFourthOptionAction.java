package app.drawing.tools;

import app.action.ChartActions;

/** Shows or hides the bar count of the selected time labels. */
public final class ToggleFourthOptionAction extends PropertyToggleAction
{
  public ToggleFourthOptionAction(Object owner) { super(owner, ChartActions.SHOW_BARS, "showBars"); }
}

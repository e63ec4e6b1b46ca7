package app.drawing.tools;

import app.action.ChartActions;

/** Shows or hides the midpoint of the selected lines. */
public final class ToggleFirstOptionAction extends PropertyToggleAction
{
  public ToggleFirstOptionAction(Object owner) { super(owner, ChartActions.SHOW_MIDPOINT, "showMidPoint"); }
}

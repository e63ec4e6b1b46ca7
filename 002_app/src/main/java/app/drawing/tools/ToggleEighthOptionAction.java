package app.drawing.tools;

import app.action.ChartActions;

/** Shows or hides the price of the selected time labels. */
public final class ToggleEighthOptionAction extends PropertyToggleAction
{
  public ToggleEighthOptionAction(Object owner) { super(owner, ChartActions.SHOW_PRICE, "showPrice"); }
}

package app.wave.action;

import app.action.ChartActions;
import app.drawing.tools.PropertyToggleAction;

/** Draws the range lines of the selected waves to the right, or not. */
public final class SettingToggleAction extends PropertyToggleAction
{
  public SettingToggleAction(Object owner) { super(owner, ChartActions.RANGE_LINE_RIGHT, "rangeRight"); }
}

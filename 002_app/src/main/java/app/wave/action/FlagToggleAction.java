package app.wave.action;

import app.action.ChartActions;
import app.drawing.tools.PropertyToggleAction;

/** Shows or hides the ranges of the selected harmonic patterns. */
public final class FlagToggleAction extends PropertyToggleAction
{
  public FlagToggleAction(Object owner) { super(owner, ChartActions.SHOW_TALNETIA_RANGES, "showRanges"); }
}

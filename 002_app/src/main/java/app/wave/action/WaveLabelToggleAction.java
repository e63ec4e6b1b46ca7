package app.wave.action;

import app.action.ChartActions;
import app.drawing.tools.PropertyToggleAction;

/** Shows or hides the lines of the selected harmonic patterns. */
public final class WaveLabelToggleAction extends PropertyToggleAction
{
  public WaveLabelToggleAction(Object owner) { super(owner, ChartActions.SHOW_TALNETIA_LINES, "showLines"); }
}

package app.wave.action;

import app.action.ChartActions;
import app.drawing.tools.PropertyToggleAction;

/** Shows or hides the range of wave 4 on the selected impulse waves. */
public final class SecondaryToggleAction extends PropertyToggleAction
{
  public SecondaryToggleAction(Object owner) { super(owner, ChartActions.SHOW_4TH_WAVE_RANGE, "show4thWaveRange"); }
}

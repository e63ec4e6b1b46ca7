package app.wave.action;

import app.action.ChartActions;
import app.drawing.tools.PropertyToggleAction;

/** Shows or hides the range of wave 2 on the selected impulse waves. */
public final class PrimaryToggleAction extends PropertyToggleAction
{
  public PrimaryToggleAction(Object owner) { super(owner, ChartActions.SHOW_2ND_WAVE_RANGE, "show2ndWaveRange"); }
}

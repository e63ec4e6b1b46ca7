package app.wave.action;

import app.action.ChartActions;
import app.drawing.tools.PropertyToggleAction;

/** Ignores or reports the rule issues of the selected waves. */
public final class ToggleFlagAction extends PropertyToggleAction
{
  public ToggleFlagAction(Object owner) { super(owner, ChartActions.IGNORE_ISSUES, "ignoreIssues"); }
}

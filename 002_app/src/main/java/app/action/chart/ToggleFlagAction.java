/*
 * Toggles a CollapsiblePanel between expanded and collapsed, and the action's selected state
 * mirrors the collapsed state, so selected means hidden.
 */
package app.action.chart;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.CollapsiblePanel;

import java.awt.Component;

public final class ToggleFlagAction extends BaseAction {
  public ToggleFlagAction(Component owner) {
	super(owner, ChartActions.AUTO_HIDE);
	// The owner must be a CollapsiblePanel, or this cast fails at construction.
	this.setSelected(!((CollapsiblePanel)getOwner()).isExpanded());
  }

  @Override
  public final void reset() {
	CollapsiblePanel panel = (CollapsiblePanel)getOwner();
	panel.setExpanded(!panel.isExpanded());
	this.setSelected(!panel.isExpanded());
  }

  @Override
  public final void refresh() {
	super.refresh();
	this.setSelected(!((CollapsiblePanel)getOwner()).isExpanded());
  }
}

/*
 * Resets the component layout through ComponentFactory, under the SAVE_CONFIGURATION action id.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.Component;

public final class ResetLayoutAction extends BaseAction {
  public ResetLayoutAction(Component owner) {
	super(owner, ChartActions.SAVE_CONFIGURATION);
  }

  @Override
  public final void reset() {
	ComponentFactory.resetLayout();
  }
}

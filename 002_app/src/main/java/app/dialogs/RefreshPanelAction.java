/*
 * Centers the owning option chain table when the action is triggered, skipping the Swing path
 * under JavaFX; the owner must be an OptionChainPanel2.
 */
package app.dialogs;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import app.optionchain.OptionChainPanel2;

public final class RefreshPanelAction extends BaseAction {

  public RefreshPanelAction(Object owner) {
    super(owner, ChartActions.CENTER_OPTION_CHAIN);
    // Sets the initial state as soon as the action is built.
    refresh();
  }

  @Override
  public void reset() {
    if (UiUtil.isJavaFx()) return;
    ((OptionChainPanel2)getOwner()).centerTable();
  }
}

/*
 * Opens a preferences dialog for the owning option chain panel when triggered.
 */
package app.dialogs;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import app.optionchain.OptionChainPanel2;
import app.optionchain.OptionChainPreferencesDialog;

public final class ShowWindowAction extends BaseAction {

  public ShowWindowAction(Object owner) {
    super(owner, ChartActions.OPTION_CHAIN_PREFERENCES);
  }

  @Override
  public void reset() {
    // Under JavaFX nothing happens, because this path builds a Swing dialog.
    if (UiUtil.isJavaFx()) return;
    // The cast fails with ClassCastException if the owner is not an OptionChainPanel2.
    var dlg = new OptionChainPreferencesDialog((OptionChainPanel2)getOwner());
    dlg.setVisible(true);
  }
}

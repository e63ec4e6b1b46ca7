/*
 * Opens the language dialog, parented to the action's frame, each time the action runs.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.LanguageDialog;

import java.awt.Component;

@SuppressWarnings("serial")
public final class ShowFxDialogAction extends BaseAction {

  public ShowFxDialogAction(Component comp) {
    super(comp, ChartActions.CHOOSE_LANGUAGE);
  }

  @Override
  public final void reset() {
    LanguageDialog dialog = new LanguageDialog(getFrame());
    dialog.setVisible(true);
  }
  
}

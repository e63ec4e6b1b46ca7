/*
 * Action whose reset() shows a WatchListDialog. If the dialog was not cancelled, it adds the
 * dialog's result as a watch list in the owning frame.
 */
package com.melsanex.platform.ui.watchlist;

import actions.ActionDescriptor;
import actions.BaseAction;

final class ShowWizardAction extends BaseAction
{
  private WatchListFrame owner;

  ShowWizardAction(WatchListFrame owner, Object object, ActionDescriptor actionDescriptor)
  {
    super(object, actionDescriptor);
    this.owner = owner;

  }

  @Override
  public final void reset()
  {
    WatchListDialog dialog = new WatchListDialog(owner);
    dialog.setVisible(true);
    if (dialog.isCancelled()) return;
    owner.addWatchList(dialog.getResult());
  }
}

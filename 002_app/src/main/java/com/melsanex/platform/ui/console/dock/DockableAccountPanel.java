/*
 * Docks the account table as a titled, iconed panel whose title follows the table's row count. The
 * dock registers itself as the table's update listener, and each updated() call rebuilds the title
 * as the label plus the count in parentheses. reset empties the table before the inherited reset
 * runs, and refresh6 reapplies the table's fonts.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.console.AccountTablePanel;

import app.action.ChartActions;
import app.api.ImageCache;
import app.layout.UiUtil;
import app.ui.action.ReloadAccountsAction;
import actions.ActionMap;

import java.util.ArrayList;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public final class DockableAccountPanel extends DockableInstrumentPanel implements UpdateListener {

  public DockableAccountPanel(AccountTablePanel accounts) {
    super(Messages.getString("LBL_ACCOUNTS"), accounts);
    setTooltip("accountPanelFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/account.png")));

    // The inherited handler gets a fresh action map that holds only the reload action bound to
    // this table.
    handler = new ActionMap();
    handler.add2(new ReloadAccountsAction(accounts));
    ArrayList children = new ArrayList<>();
    children.add(ChartActions.RELOAD_ACCOUNT);

    accounts.addUpdateListener(this);
    setChildren(children);
    // Registering first and then calling updated() once replaces the bare label given to the
    // superclass with the label and the count of rows already present.
    updated();
  }

  public AccountTablePanel getAccounts() {
    return (AccountTablePanel)super.getComponent();
  }

  @Override
  public void reset() {
    AccountTablePanel accounts = (AccountTablePanel)super.getComponent();
    if (accounts != null)
      accounts.clear();
    super.reset();
  }

  @Override
  public void refresh6() {
    AccountTablePanel accounts = (AccountTablePanel)super.getComponent();
    if (accounts == null) return;
    accounts.applyFonts();
  }

  @Override
  public void updated() {
    AccountTablePanel table = (AccountTablePanel)super.getComponent();
    String title = Messages.getString("LBL_ACCOUNTS");
    if (table != null)
      title += " (" + table.getRowCount() + ")";
    setTitle(title);
  }

  @Override
  public JComponent getComponent() {
    // The cast throws ClassCastException if the docked component is not an AccountTablePanel.
    return (AccountTablePanel)super.getComponent();
  }
}

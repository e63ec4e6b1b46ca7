/*
 * Saves and restores account panels in a dock layout as an accountPanel element that holds the
 * table's column settings. readNode and writeNode handle the DockableAccountPanel form around an
 * AccountTablePanel, and readItem and writeItem handle AccountPanel. Both readers rebuild the
 * columns with readTable2 from the configs collected from AccountFields, and both return null
 * without trade entitlement.
 */
package com.melsanex.platform.ui.console.dock;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.columns.AccountFields;
import app.columns.ColumnConfig;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.console.AccountTablePanel;

public final class AccountPanelFactory extends DockTableSerializer {

  public AccountPanelFactory() {
  }

  @Override
  public DockItem2 readNode(Element element) {
    if(!Entitlements.hasTrade()) return null;
    try {
      Element el = HttpUtil.findChildElement("accountPanel", element);
      AccountTablePanel table = new AccountTablePanel(readTable2(el, ColumnConfig.collectConfigs(AccountFields.class)));
      return new DockableAccountPanel(table);
    } catch(Exception ex) {
      // A failure while reading is printed and gives null instead of propagating.
      ex.printStackTrace();
      return null;
    }
  }

  @Override
  public void writeNode(PrintWriter out, DockItem2 item) {
    // The cast assumes the item is a DockableAccountPanel, the type readNode builds.
    DockableAccountPanel dap = (DockableAccountPanel)item;
    AccountTablePanel table = dap.getAccounts();
    out.println("<accountPanel>");
    writeTable3(out, table.getTable(), table.getTableModel(), false);
    out.println("</accountPanel>");
  }

  @Override
  public DockItem readItem(Element parent, DockHome2 home) {
    if(!Entitlements.hasTrade()) return null;
    Element el = HttpUtil.findChildElement("accountPanel", parent);
    // Unlike readNode, exceptions here are not caught and reach the caller.
    return new AccountPanel(readTable2(el, ColumnConfig.collectConfigs(AccountFields.class)));
  }

  @Override
  public void writeItem(PrintWriter out, DockItem panel) {
    // The cast assumes the item is an AccountPanel, the type readItem builds.
    AccountPanel console = (AccountPanel)panel;
    out.println("<accountPanel>");
    writeTable2(out, console.getTable());
    out.println("</accountPanel>");
  }

}

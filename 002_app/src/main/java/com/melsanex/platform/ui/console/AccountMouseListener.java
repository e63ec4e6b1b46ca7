/*
 * Shows a right-click menu over the account table whose single entry makes the clicked account the
 * default.
 */
package com.melsanex.platform.ui.console;

import app.layout.UiUtil;
import app.ui.action.SetDefaultAccountAction;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class AccountMouseListener extends MouseAdapter
{
  private AccountTablePanel owner;

  AccountMouseListener(AccountTablePanel accountTablePanel)
  {
    owner = accountTablePanel;
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    if (!ComponentFactory.isPopupTrigger(e)) return;
    // When the model holds one row or fewer, no menu is shown at all.
    if (owner.tableModel.getRowCount() <= 1) return;
    int col = owner.table.columnAtPoint(e.getPoint());
    int row = owner.table.rowAtPoint(e.getPoint());
    // A release outside any cell gives -1 from the point lookups, so it is ignored here.
    if (row >= owner.table.getRowCount() || row < 0 || col >= owner.table.getColumnCount() || col < 0) return;
    // The view row is converted to a model index because sorting can reorder the rows on screen.
    Account account = (Account)owner.tableModel.getRow(owner.table.convertRowIndexToModel(row));
    JPopupMenu menu = UiUtil.createPopupMenu();
    menu.setCursor(Cursor.getDefaultCursor());
    menu.add(new SetDefaultAccountAction(owner, account));
    menu.show(e.getComponent(), e.getX(), e.getY());
  }
}

/*
 * Handles mouse releases on the alert table. A left double-click opens the alert in a dialog. A
 * popup trigger shows a menu to edit the alert, create a global alert and cancel all alerts, and,
 * inside a dockable console, to point the console at the alert's instrument.
 */
package com.melsanex.platform.ui.console;

import app.action.ChartActions;
import app.actions2.SetConsoleInstrumentAction;
import app.alert.EditAlertAction;
import app.alert2.AlertDialog2;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Alert;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class AlertMouseListener extends MouseAdapter
{
  private AlertPanel owner;

  AlertMouseListener(AlertPanel alertPanel)
  {
    owner = alertPanel;
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    int col = owner.alertTable.columnAtPoint(e.getPoint());
    int row = owner.alertTable.rowAtPoint(e.getPoint());
    // A release outside any cell gives -1 from the point lookups and is ignored before any row is
    // read.
    if (row >= owner.alertTable.getRowCount() || row < 0 || col >= owner.alertTable.getColumnCount() || col < 0) return;
    // The view row is mapped to a model index so the alert under the cursor is fetched even when
    // the table is sorted.
    Alert alert = (Alert)owner.alertModel.getRow(owner.alertTable.convertRowIndexToModel(row));
    if (e.getButton() == 1 && e.getClickCount() == 2) {
      try
      {
        AlertDialog2 dlg = new AlertDialog2(ComponentFactory.getWindow(owner), alert, false, true);
        dlg.setVisible(true);
      }
      catch (Exception ex)
      {
        // A failure while building or showing the dialog is printed and swallowed, not passed on
        // to Swing.
        ex.printStackTrace();
        return;
      }
    }
    else if (ComponentFactory.isPopupTrigger(e))
    {
      MouseEvent e2 = e;
      Alert a2 = alert;
      AlertPanel p2 = owner;
      JPopupMenu menu = UiUtil.createPopupMenu();
      menu.setCursor(Cursor.getDefaultCursor());
      menu.add(UiUtil.createMenuItem(new EditAlertAction(p2, a2)));
      // These two entries come from the panel's action map rather than being built on each click.
      menu.add(UiUtil.createMenuItem(p2.actions.lookup(ChartActions.CREATE_GLOBAL_ALERT)));
      menu.add(UiUtil.createMenuItem(p2.actions.lookup(ChartActions.CANCEL_ALL_ALERTS)));
      menu.addSeparator();
      if ((p2.context instanceof DockableConsoleFrame)) {
        menu.add(UiUtil.createMenuItem(new SetConsoleInstrumentAction(p2.context, a2.getInstrument())));
      }
      menu.show(e2.getComponent(), e2.getX(), e2.getY());
    }
  }
}

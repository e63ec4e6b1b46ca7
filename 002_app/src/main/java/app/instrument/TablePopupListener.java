/*
 * Mouse handler for the instrument table. A left double-click presses the Edit button, and a popup
 * trigger over a row opens a one-item menu for choosing an exchange. The chosen exchange goes to
 * every selected instrument when the clicked row is among them, otherwise only to the clicked one.
 * Each changed instrument is saved through MWInstrument.update.
 */
package app.instrument;

import app.layout.UiUtil;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class TablePopupListener extends MouseAdapter {
  private InstrumentManagerDialog dialog;
  private JButton editButton;

  TablePopupListener(final InstrumentManagerDialog dialog, final JButton editButton) {
    this.dialog = dialog;
    this.editButton = editButton;
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    // A release that is not a popup trigger only matters as a button 1 double-click, which goes to
    // Edit; all other such releases are ignored.
    if (!e.isPopupTrigger()) {
      if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
        editButton.doClick();
      }
      return;
    }
    final MWInstrument instrument;
    // rowAtPoint gives -1 outside any row. The view index is range-checked, then converted to a
    // model index before the instrument is read.
    int row = dialog.table.rowAtPoint(e.getPoint());
    if (row >= 0 && row < dialog.tableModel.getRowCount()) {
      row = dialog.table.convertRowIndexToModel(row);
      instrument = (MWInstrument)dialog.tableModel.getRow(row);
    } else {
      instrument = null;
    }
    if (instrument == null) {
      return;
    }
    JPopupMenu menu = UiUtil.createPopupMenu();
    menu.setCursor(Cursor.getDefaultCursor());
    JMenuItem mi = new JMenuItem(Messages.getString("LBL_CHOOSE_EXCHANGE"));
    mi.addActionListener(ae -> {
        try {
          ExchangeDialog edialog = new ExchangeDialog(dialog);
          edialog.setVisible(true);
          Exchange exchange = edialog.getExchange();
          // Nothing changes if the exchange dialog's isMovable2 is true or no exchange was picked.
          if (edialog.isMovable2() || exchange == null) return;
          List instruments = dialog.getSelectedInstruments();
          // Example: with A and B selected, right-clicking A updates both, while right-clicking an
          // unselected C updates only C.
          if (instruments.contains(instrument)) {
            Iterator iter = instruments.iterator();
            while (iter.hasNext()) {
              MWInstrument selected = (MWInstrument)iter.next();
              selected.setExchange(exchange);
              MWInstrument.update(selected);
            }
          } else {
            instrument.setExchange(exchange);
            MWInstrument.update(instrument);
          }
        } catch(Exception ex) {
          ex.printStackTrace();
          // A failure is printed and reported in an error box over the manager dialog.
          MOptionPane.showMessageDialog(dialog, ex.toString(), null, MOptionPane.ERROR_MESSAGE);
        }
    });
    menu.add(mi);
    menu.show(e.getComponent(), e.getX(), e.getY());
  }
}

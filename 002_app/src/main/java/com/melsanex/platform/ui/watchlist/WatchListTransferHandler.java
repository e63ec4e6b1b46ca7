package com.melsanex.platform.ui.watchlist;

import app.ui.TransferBinding;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.ActivationDataFlavor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Drags the selected tickers of a watch list table (to charts, or within the table). A drop on the
 * same table moves the tickers to the drop row; tickers from elsewhere are inserted there unless
 * already listed. The watch list takes the table's new order.
 */
final class WatchListTransferHandler extends TransferHandler {
  /** Same in-JVM flavour the chart accepts, so tickers dragged from here can open charts. */
  private final DataFlavor tickerFlavor = new ActivationDataFlavor(TransferBinding.class, "application/x-java-jvm-local-objectref", "Multi-Ticker");
  private JTable table;
  private WatchListTablePanel owner;

  WatchListTransferHandler(JTable table, WatchListTablePanel owner) {
    this.table = table;
    this.owner = owner;
  }

  @Override
  public final int getSourceActions(JComponent c) { return MOVE; }

  @Override
  protected final Transferable createTransferable(JComponent c) {
    final TransferBinding binding = new TransferBinding(owner.getSelectedTickers(), c, this);
    return new Transferable() {
      @Override public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { tickerFlavor }; }
      @Override public boolean isDataFlavorSupported(DataFlavor flavor) { return tickerFlavor.equals(flavor); }
      @Override public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
        return binding;
      }
    };
  }

  @Override
  public final boolean canImport(TransferSupport support) {
    // Only drops are taken, and only while the rows keep the list's own order.
    return support.isDrop() && support.isDataFlavorSupported(tickerFlavor) && !owner.isModified();
  }

  @Override
  public final boolean importData(TransferSupport support) {
    if (!canImport(support)) return false;
    try {
      TransferBinding binding = (TransferBinding)support.getTransferable().getTransferData(tickerFlavor);
      List tickers = new ArrayList((List)binding.getValue());
      int row = ((JTable.DropLocation)support.getDropLocation()).getRow();
      if (binding.getComponent() == table) {
        // Rows above the drop point that move shift the insert position up by one each.
        for (Ticker t : (List<Ticker>)tickers) if (owner.tableModel.indexOf(t) < row) row--;
        owner.tableModel.removeRows(tickers);
      } else {
        tickers.removeIf(t -> owner.tableModel.contains(t));
      }
      if (tickers.isEmpty()) return true;
      owner.tableModel.insertRows(tickers, Math.max(0, Math.min(row, owner.tableModel.getRowCount())));
      owner.watchList.setTickers(new ArrayList<Ticker>(owner.tableModel.getRows()));
      WatchListDirectory.updateInline(owner.watchList);
      owner.reselectTickers(tickers);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}

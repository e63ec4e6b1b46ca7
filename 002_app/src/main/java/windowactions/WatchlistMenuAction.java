package windowactions;

import actions.BaseAction;
import app.api.ImageCache;
import app.columns.TickerDomTable;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/** Moves the watch list's selected tickers up one row, as the watch list's own popup menu does. */
public class WatchlistMenuAction extends BaseAction {
  private final boolean up;

  public WatchlistMenuAction(WatchListTablePanel watchlist) {
    this(watchlist, true);
  }

  WatchlistMenuAction(WatchListTablePanel watchlist, boolean up) {
    super(watchlist, Messages.getString(up ? "LBL_MOVE_UP" : "LBL_MOVE_DOWN"),
        ImageCache.loadIcon(up ? "images/icons/action/arrow_up.png" : "images/icons/action/arrow_down.png"));
    this.up = up;
    // Like the watch list's menu, no move while the list is modified (sorted).
    setEnabled(!watchlist.isModified());
  }

  @Override
  public final void reset() {
    WatchListTablePanel panel = (WatchListTablePanel)getOwner();
    JTable table = panel.getTable();
    TickerDomTable model = panel.getTableModel();
    List tickers = new ArrayList();
    for (int row : table.getSelectedRows()) {
      Object ticker = model.getRow(table.convertRowIndexToModel(row));
      if (ticker != null) tickers.add(ticker);
    }
    if (tickers.isEmpty()) return;
    if (up) model.moveUp(tickers);
    else model.moveDown(tickers);
    // The watch list takes the model's new row order.
    panel.getWatchList().setTickers(new ArrayList(model.getRows()));
    WatchListDirectory.updateInline(panel.getWatchList());
  }
}

/*
 * Backs a depth-of-market price ladder: a fixed number of DomRow price levels centred on the
 * ticker midpoint, or on the reference instrument's midpoint in replay mode, each showing PnL,
 * working orders, depth sizes, price and histogram columns. Ticker property and depth events,
 * order and position directory events, and connection events each lead to one of a few paths: a
 * full rebuildRows, a repaint of single rows by price through fireRowsUpdated, a depth-size pass
 * in onMessage or updateSizes, or updatePnl and applyOrders. The rows list and the rowsByPrice map
 * are replaced, not resized, on every rebuild. Readers copy the rows reference into a local and
 * synchronize on that list. Column indices are computed from the showPnl and showBidAsk flags, so
 * every column lookup moves when a flag changes.
 */
package app.columns;

import app.chart.BarDataManager;
import app.chart.ReplayListener;
import app.dom.OrderPanel;
import app.bar.Tick;
import app.io.TradingListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DOMTotals;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.DomRow;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceListener;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Acts as the table model and as a listener for replay ticks, connection status, market depth,
 * orders and positions. All of these callbacks update the same rows.
 */
public final class DomTableModel2 extends AbstractTableModel implements ReplayListener,
        ConnectionListener2,
        ServiceListener,
        TradingListener,
        PropertyChangeListener {

    /**
     * Milliseconds added to the current time to form the end time given to RecenterCountdown in
     * scheduleRefresh.
     */
    private long refreshDelay = 5000L;
    /**
     * Number of price levels rebuildRows creates. Half of them, by integer division, sit above the
     * midpoint.
     */
    private int rowCount;
    /**
     * When true, prices are rounded to points and the ladder step is getPointSize instead of
     * getMinTick.
     */
    private boolean pointMode = false;
    private boolean showPnl = true;
    private boolean showBidAsk = true;
    /**
     * Cleared by setInstrument when the instrument does not support trades, and stays cleared for
     * later instruments until setShowHistogram sets it again. It affects getColumnCount and
     * histogram events, not getHistogramColumn.
     */
    private boolean showHistogram = ChartDefaults.isShowHistogram();
    /**
     * Ordered from the highest price at index 0 down to the lowest. The list object is the lock
     * that every reader and writer of row contents takes.
     */
    private List<DomRow> rows;
    /**
     * Maps each rounded row price to the same DomRow object that is held in rows. rebuildRows
     * swaps in a new map together with a new list.
     */
    private Map<Float, DomRow> rowsByPrice;
    MWInstrument instrument;
    Ticker ticker;
    OrderPanel owner;
    /**
     * Last depth book received. rebuildRows passes it back through onMessage so newly built rows
     * get sizes.
     */
    private MarketDepth2 depthBook;
    /**
     * Set by scheduleRefresh. While it is true, quote and bid/ask changes only repaint rows and
     * skip the distance test that would schedule another recentre.
     */
    boolean refreshPending = false;
    /**
     * A single instance for the model's lifetime, overwritten in place by updateDomTotals.
     */
    private DOMTotals domTotals = new DOMTotals();
    /**
     * When true and referenceInstrument is set, prices and sizes come from the reference
     * instrument. propertyChange and onMessage then ignore ticker events entirely.
     */
    boolean useReferenceInstrument = false;
    Instrument referenceInstrument;
    /**
     * Previous replay tick and the rounded high and low, kept so replayTick can repaint the old
     * rows as well as the new ones. All three are reset by setUseReferenceInstrument.
     */
    private Tick lastTick = null;
    float lastHigh = 0;
    float lastLow = 0;
    /**
     * Largest histogram count among the ladder's rows. It is set by computeMaxHistogram and is 0
     * when no row has a count.
     */
    int maxHistogram = 0;
    /**
     * Time in milliseconds of the last depth message onMessage accepted. It drives the onMessage
     * throttle.
     */
    private long lastUpdate = 0L;
    /**
     * Package-visible colour constants shared by the classes in this package.
     */
    static Color lightPink = new Color(255, 215, 225);
    static Color pink = new Color(255, 170, 180);
    static Color darkRed = new Color(175, 0, 0);
    static Color maroon = new Color(120, 0, 0);
    static Color paleGreen = new Color(190, 255, 190);
    static Color brightGreen = new Color(110, 255, 120);
    static Color green = new Color(0, 140, 0);
    static Color darkGreen = new Color(0, 100, 0);
    static Color paleBlue = new Color(200, 230, 255);
    static Color lightBlue = new Color(150, 200, 255);
    static Color blue = new Color(0, 0, 175);
    static Color darkBlue = new Color(0, 0, 120);

    /**
     * Registers with the order, position and connection-status sources before any instrument is
     * set. rows stays null until setInstrument, so getRowCount reports 0. dispose removes these
     * registrations.
     */
    public DomTableModel2(int rowCount) {
        this.rowCount = rowCount;
        OrderDirectory.addListener(this);
        PositionDirectory.addListener(this);
        ServiceHome.addStatusListener(this);
    }

    @Override
    public final void connected(AbstractService connection) {
        // Connecting and disconnecting are handled the same way. The ladder is rebuilt only when
        // the service is the instrument's real-time connection.
        refreshIfConnected(connection);
    }

    @Override
    public final void disconnected(AbstractService connection, String reason) {
        refreshIfConnected(connection);
    }

    public final void setInstrument(MWInstrument instrument) {
        // Compares by reference, so passing the current instrument again keeps its listeners and
        // rows.
        if (instrument == this.instrument) {
            return;
        }
        if (!ServiceHome.supportsTrades(instrument)) {
            showHistogram = false;
        }
        // Empty replacements are installed before the listener swap, so events arriving in between
        // find no rows to update.
        rows = new ArrayList<DomRow>();
        rowsByPrice = Collections.synchronizedMap(new HashMap<Float, DomRow>());
        this.instrument = instrument;
        // The listener swap from the old ticker to the new one is bracketed by beginUpdates and
        // endUpdates. With a null instrument the ticker becomes null and rebuildRows returns
        // early, leaving rows empty, while depthBook keeps its old value.
        ServiceHome.beginUpdates();
        if (ticker != null) {
            ticker.removePropertyChangeListener(this);
            ticker.removeDepthListener(this);
        }
        if (instrument != null) {
            ticker = Ticker.getTicker(instrument);
            ticker.addPropertyChangeListener(this);
            ticker.addDepthListener(this);
            depthBook = ticker.getDepthBook();
        } else {
            ticker = null;
        }
        ServiceHome.endUpdates();
        // The tick-data histogram is computed only when historical prices exist and fundamentals
        // are not supported. It runs as a submitted task, and the lambda reads the ticker field
        // when it runs, not when it is submitted.
        boolean hasPrices = ServiceHome.hasHistoricalPrices(instrument);
        rebuildRows();
        if (hasPrices && !ServiceHome.supportsFundamentals(instrument)) {
            Context.submitTask(() -> {
                    ticker.calcHistogramFromTickData();
                    computeMaxHistogram();
            });
        }
    }

    /**
     * Removes the status listener first. The ticker and directory removals sit inside beginUpdates
     * with endUpdates in a finally block, so endUpdates always runs. Nulling rows afterwards makes
     * getRowCount return 0 and makes most update paths return early. The ticker field itself is
     * not cleared.
     */
    public final void dispose() {
        ServiceHome.removeStatusListener(this);
        try {
            ServiceHome.beginUpdates();
            if (ticker != null) {
                ticker.removePropertyChangeListener(this);
                ticker.removeDepthListener(this);
            }
            OrderDirectory.removeListener(this);
            PositionDirectory.removeListener(this);
        } finally {
            ServiceHome.endUpdates();
        }
        rows = null;
        rowsByPrice = null;
    }

    /**
     * With every column shown the layout is 0 PnL, 1 bid orders, 2 bid, 3 price, 4 ask, 5 ask
     * orders, 6 histogram. A hidden column returns -1, which matches no real index.
     */
    private int getPnlColumn() {
        return showPnl ? 0 : -1;
    }

    public final int getBidOrdersColumn() {
        // Without PnL everything shifts left by one. For example, with showPnl false and
        // showBidAsk true the columns are bid orders 0, bid 1, price 2, ask 3, ask orders 4,
        // histogram 5.
        return showPnl ? 1 : 0;
    }

    public final int getBidColumn() {
        if (!showBidAsk) {
            return -1;
        }
        return showPnl ? 2 : 1;
    }

    public final int getPriceColumn() {
        // Starts at 3 and drops by one for each hidden column before it. With both PnL and bid/ask
        // hidden, the price column is index 1.
        int idx = 3;
        if (!showPnl) {
            idx--;
        }
        if (!showBidAsk) {
            idx--;
        }
        return idx;
    }

    public final int getAskColumn() {
        if (!showBidAsk) {
            return -1;
        }
        return showPnl ? 4 : 3;
    }

    /** A click in the bid column buys at the row's price. */
    public final int getBuyColumn() {
        return getBidColumn();
    }

    /** A click in the ask column sells at the row's price. */
    public final int getSellColumn() {
        return getAskColumn();
    }

    /** The entry column: the EntryOrderCell showing the row's ask-side order. */
    public final int getOrdersColumn() {
        return getBidOrdersColumn();
    }

    /** The exit column: the ExitOrderCell showing the row's bid-side order. */
    public final int getPositionsColumn() {
        return getAskOrdersColumn();
    }

    /**
     * True when applyOrders stored a buy order at this row's price, since buy orders go into the
     * ask-order slot.
     */
    public final boolean hasOrders(int r) {
        DomRow row = getRow(r);
        return row != null && row.getAskOrder() != null;
    }

    /**
     * True when a non-buy working order sits at this row's price. Those are stored as the row's
     * bid order. PositionDirectory is not consulted.
     */
    public final boolean hasPosition(int r) {
        DomRow row = getRow(r);
        return row != null && row.getBidOrder() != null;
    }

    public final int getAskOrdersColumn() {
        // Hiding bid/ask removes two columns in front of this one. With both PnL and bid/ask
        // hidden it becomes 5 - 1 - 2 = 2.
        int idx = 5;
        if (!showPnl) {
            idx--;
        }
        if (!showBidAsk) {
            idx -= 2;
        }
        return idx;
    }

    /**
     * Computed without looking at showHistogram. When the histogram is hidden, the index equals
     * getColumnCount, for example 6 of 6, so no column matches it.
     */
    private int getHistogramColumn() {
        int idx = 6;
        if (!showPnl) {
            idx--;
        }
        if (!showBidAsk) {
            idx -= 2;
        }
        return idx;
    }

    public final void setRowCount(int rowCount) {
        // An unchanged count is a no-op. Any other count rebuilds the ladder around the current
        // midpoint.
        if (rowCount == this.rowCount) {
            return;
        }
        this.rowCount = rowCount;
        rebuildRows();
    }

    /**
     * This setter and the display-flag setters below rebuild the rows unconditionally, even when
     * the value does not change, because rounding, step size or column positions may differ.
     */
    public final void setPointMode(boolean pointMode) {
        this.pointMode = pointMode;
        rebuildRows();
    }

    public final boolean isPointMode() {
        return pointMode;
    }

    public final void setShowPnl(boolean showPnl) {
        this.showPnl = showPnl;
        rebuildRows();
    }

    public final void setShowHistogram(boolean showHistogram) {
        this.showHistogram = showHistogram;
        rebuildRows();
    }

    public final void setShowBidAsk(boolean showBidAsk) {
        this.showBidAsk = showBidAsk;
        rebuildRows();
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // While a reference instrument drives the ladder, ticker property changes are ignored so
        // they do not mix with replay prices.
        if (useReferenceInstrument) {
            return;
        }
        String name = e.getPropertyName();
        MWInstrument instrument = this.instrument;
        if (instrument == null) {
            return;
        }
        // A change in average price or position changes every row's hypothetical PnL, so all rows
        // are recomputed.
        if (CommonUtils.equalsAny(name, new String[]{"avgPrice", "position"})) {
            updatePnl();
        } else if (CommonUtils.equalsAny(name, new String[]{"histogram"})) {
            // The maximum is recomputed before the repaint so the histogram cells are drawn
            // against the new scale. The full table repaint runs under the rows lock.
            if (showHistogram) {
                List<DomRow> tmp = rows;
                computeMaxHistogram();
                if (tmp != null) {
                    synchronized (tmp) {
                        try {
                            fireTableDataChanged();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } else if (CommonUtils.equalsAny(name, new String[]{"bidPrice", "askPrice"})) {
            // Old and new values are rounded the same way the row prices were built, so
            // findRowIndex can match both with exact float equality. Both the old and new rows are
            // repainted.
            float oldPrice = instrument.round(CommonUtils.toFloat(e.getOldValue()), pointMode);
            float newPrice = instrument.round(CommonUtils.toFloat(e.getNewValue()), pointMode);
            updateBidAsk(newPrice, oldPrice);
        } else if (CommonUtils.equalsAny(name, new String[]{"high", "low"})) {
            float oldPrice = instrument.round(CommonUtils.toFloat(e.getOldValue()), pointMode);
            float newPrice = instrument.round(CommonUtils.toFloat(e.getNewValue()), pointMode);
            // A high or low change only repaints the old and new rows. It never triggers
            // recentring.
            fireRowsUpdated(oldPrice, newPrice);
        } else if (CommonUtils.equalsAny(name, new String[]{"lastPrice"})) {
            float oldPrice = instrument.round(CommonUtils.toFloat(e.getOldValue()), pointMode);
            float newPrice = instrument.round(CommonUtils.toFloat(e.getNewValue()), pointMode);
            updateQuotes(newPrice, oldPrice);
        } else if (CommonUtils.equalsAny(name, new String[]{"lastSize"})) {
            // The last price itself has not moved, so the same rounded price is passed twice and
            // only that row is repainted, to show the new size.
            float lastTickPrice = instrument.round(getLastPrice(), pointMode);
            updateQuotes(lastTickPrice, lastTickPrice);
        }
    }

    /**
     * Recentres when the last price drifts more than 5 steps from the middle of the visible
     * ladder. The middle is the mean of the first and last row prices, rounded. Example: rows
     * 100.00 down to 99.00 in 0.05 steps give a middle of 99.50. A new price of 99.80 gives
     * round(0.30 / 0.05) = 6 > 5, so a refresh is scheduled. An empty list is rebuilt instead.
     */
    private void updateQuotes(float newPrice, float oldPrice) {
        List<DomRow> tmp = rows;
        MWInstrument instrument = this.instrument;
        if (tmp == null || instrument == null) {
            return;
        }
        if (refreshPending) {
            fireRowsUpdated(oldPrice, newPrice);
        } else {
            synchronized (tmp) {
                if (CommonUtils.isEmpty(tmp)) {
                    rebuildRows();
                } else {
                    float price = (tmp.get(0).getPrice() + tmp.get(tmp.size() - 1).getPrice()) / 2f;
                    price = instrument.round(price, pointMode);
                    int ticksOff = (int) Math.round(Math.abs(price - newPrice) / instrument.getMinTick());
                    if (pointMode) {
                        ticksOff = (int) Math.round(Math.abs(price - newPrice) / instrument.getPointSize());
                    }
                    if (ticksOff > 5) {
                        scheduleRefresh();
                    } else {
                        fireRowsUpdated(oldPrice, newPrice);
                    }
                }
            }
        }
    }

    /**
     * Same recentre test as updateQuotes, with two differences. In tick mode it compares the
     * ladder middle with the current midpoint, or the reference midpoint, and truncates the step
     * count: middle 99.50 and midpoint 99.78 give (int) 5.6 = 5, which is not > 5, so rows are
     * repainted. In point mode it measures against newPrice and rounds. When historical prices
     * exist it never recentres.
     */
    private void updateBidAsk(float newPrice, float oldPrice) {
        List<DomRow> tmp = rows;
        MWInstrument instrument = this.instrument;
        Ticker ticker = this.ticker;
        if (tmp == null || instrument == null || ticker == null) {
            return;
        }
        if (ServiceHome.hasHistoricalPrices(instrument) || refreshPending) {
            fireRowsUpdated(oldPrice, newPrice);
            // Sizes are refreshed after every bid/ask move, because the best bid and ask rows may
            // have changed.
            updateSizes();
        } else {
            synchronized (tmp) {
                if (CommonUtils.isEmpty(tmp)) {
                    rebuildRows();
                } else {
                    float price = (tmp.get(0).getPrice() + tmp.get(tmp.size() - 1).getPrice()) / 2f;
                    price = instrument.round(price, pointMode);
                    float mid = instrument.round(ticker.getMidpoint(), pointMode);
                    if (useReferenceInstrument && referenceInstrument != null) {
                        mid = instrument.round(referenceInstrument.getMidpoint(), pointMode);
                    }
                    int ticksOff = (int) (Math.abs(price - mid) / instrument.getMinTick());
                    if (pointMode) {
                        ticksOff = (int) Math.round(Math.abs(price - newPrice) / instrument.getPointSize());
                    }
                    if (ticksOff > 5) {
                        scheduleRefresh();
                    } else {
                        fireRowsUpdated(oldPrice, newPrice);
                        updateSizes();
                    }
                }
            }
        }
    }

    /**
     * The flag is set before scheduling so later quote updates stop retesting the distance. The
     * countdown receives an end time refreshDelay ms away and is scheduled for 500 ms from now.
     */
    private void scheduleRefresh() {
        refreshPending = true;
        long endTime = System.currentTimeMillis() + refreshDelay;
        Context.getLogWriter().schedule(new RecenterCountdown(this, endTime), System.currentTimeMillis() + 500);
    }

    private void updateSizes() {
        float bid = getBidPrice();
        float ask = getAskPrice();
        int bidSize = useReferenceInstrument && referenceInstrument != null
                ? referenceInstrument.getBidSize() : ticker.getBidSize();
        int askSize = useReferenceInstrument && referenceInstrument != null
                ? referenceInstrument.getAskSize() : ticker.getAskSize();
        // Rows run from high to low, so the ask index is normally below the bid index. A missing
        // ask becomes -1 and a missing bid becomes tmp.size(), which keeps the loop ranges inside
        // the list.
        int askIdx = findRowIndex(ask);
        int bidIdx = findRowIndex(bid);
        List<DomRow> tmp = rows;
        if (tmp == null) {
            return;
        }
        synchronized (tmp) {
            if (askIdx < 0) {
                askIdx = -1;
            }
            if (bidIdx < 0) {
                bidIdx = tmp.size();
            }
            // With alerts supported, only the rows strictly between the best ask and the best bid
            // are cleared, and no repaint is fired here. Example: ask at row 9 and bid at row 11
            // clear row 10 only.
            if (ServiceHome.supportsAlerts(instrument)) {
                for (int i = askIdx + 1; i < bidIdx; i++) {
                    tmp.get(i).setSize(0);
                }
            } else {
                // Otherwise every size is zeroed and only the best ask and best bid rows get the
                // top-of-book sizes. Rows from the ask index through the bid index are then
                // repainted. A crossed book, with bid above ask, repaints nothing.
                for (int i = 0; i < tmp.size(); i++) {
                    tmp.get(i).setSize(0);
                }
                if (askIdx >= 0 && askIdx < tmp.size()) {
                    tmp.get(askIdx).setSize(askSize);
                    tmp.get(askIdx).setAsk(true);
                }
                if (bidIdx < tmp.size() && bidIdx >= 0) {
                    tmp.get(bidIdx).setSize(bidSize);
                    tmp.get(bidIdx).setAsk(false);
                }
                for (int i = askIdx; i <= bidIdx; i++) {
                    if (i >= 0 && i < tmp.size()) {
                        try {
                            fireTableRowsUpdated(i, i);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Repaints one row per given price. Prices that are not on the ladder are skipped, and a price
     * given twice repaints its row twice. Exceptions thrown by table listeners are swallowed so
     * one bad repaint does not stop the rest.
     */
    private void fireRowsUpdated(float... priceLevels) {
        List<DomRow> tmp = rows;
        if (tmp == null) {
            return;
        }
        synchronized (tmp) {
            for (float value : priceLevels) {
                int index = findRowIndex(value);
                if (index >= 0) {
                    try {
                        fireTableRowsUpdated(index, index);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Matches the table's current column indices against the computed layout, so it must run after
     * the flags are final. Bid and ask size columns fall to the last branch and get a
     * TextCellRenderer only when the column has none yet. The header cast throws
     * ClassCastException if the header renderer is not a JLabel.
     */
    public final void configureColumns(JTable table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == getPnlColumn()) {
                PnlCellRenderer renderer;
                renderer = new PnlCellRenderer(this);
                renderer.setHorizontalAlignment(SwingConstants.RIGHT);
                col.setCellRenderer(renderer);
                col.setPreferredWidth(90);
            } else if (i == getPriceColumn()) {
                PriceCellRenderer renderer;
                renderer = new PriceCellRenderer(this);
                renderer.setHorizontalAlignment(SwingConstants.RIGHT);
                col.setCellRenderer(renderer);
                col.setPreferredWidth(140);
            } else if (i == getBidOrdersColumn()) {
                EntryOrderCell renderer;
                renderer = new EntryOrderCell(this);
                renderer.setHorizontalAlignment(SwingConstants.LEFT);
                col.setCellRenderer(renderer);
                col.setPreferredWidth(90);
            } else if (i == getAskOrdersColumn()) {
                ExitOrderCell renderer;
                renderer = new ExitOrderCell(this);
                renderer.setHorizontalAlignment(SwingConstants.LEFT);
                col.setCellRenderer(renderer);
                col.setPreferredWidth(90);
            } else if (i == getHistogramColumn()) {
                DomCellRenderer renderer;
                renderer = new DomCellRenderer(this);
                renderer.setHorizontalAlignment(SwingConstants.LEFT);
                col.setCellRenderer(renderer);
                col.setPreferredWidth(120);
            } else if (col.getCellRenderer() == null) {
                TextCellRenderer renderer;
                renderer = new TextCellRenderer(this);
                renderer.setHorizontalAlignment(SwingConstants.RIGHT);
                col.setCellRenderer(renderer);
                col.setPreferredWidth(90);
            }
        }
        JLabel headerRenderer;
        headerRenderer = (JLabel) table.getTableHeader().getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    }

    private void refreshIfConnected(AbstractService connection) {
        MWInstrument instrument = this.instrument;
        if (instrument == null) {
            return;
        }
        // Compares by identity with the instrument's real-time connection. Events from any other
        // service are ignored.
        if (connection != ServiceHome.getRealTimeConnectionFor(instrument)) {
            return;
        }
        refresh();
    }

    /**
     * The model monitor only serializes refresh calls with each other. Other callers of
     * rebuildRows do not take it.
     */
    public final synchronized void refresh() {
        rebuildRows();
    }

    /**
     * Sets each row's amount to the PnL the current position would show if the price moved to that
     * row, converted to the account currency. A flat position or a zero average price sets every
     * row to 0. It needs owner to be set and an account selected, and it uses the ticker for the
     * service-specific instrument returned by getInstrument.
     */
    private void updatePnl() {
        if (ticker == null) {
            return;
        }
        List<DomRow> tmp = rows;
        if (tmp == null) {
            return;
        }
        Account account = owner.getSelectedAccount();
        MWInstrument instrument = getInstrument();
        if (account == null || instrument == null) {
            return;
        }
        String accountId = account.getAccountID();
        float avgPrice = PositionDirectory.getAvgPrice(instrument, accountId);
        int pos = PositionDirectory.getPosition(instrument, accountId);
        String currency = ComponentFactory.getAccountCurrency(accountId);
        synchronized (tmp) {
            Ticker ticker = Ticker.getTicker(instrument);
            for (DomRow row : tmp) {
                if (pos == 0 || avgPrice == 0) {
                    row.setAmount(0);
                } else {
                    row.setAmount(ticker.calcPnLAndConvert(avgPrice, row.getPrice(), pos, currency));
                }
            }
            try {
                fireTableDataChanged();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns without touching rows when no ticker is set. Otherwise it builds new rows from
     * rowCount / 2 steps above the midpoint downward, re-rounding each price so float drift does
     * not accumulate. Example: midpoint 100.00, step 0.25 and 10 rows give 101.25 down to 99.00.
     */
    final void rebuildRows() {
        List<DomRow> newRowList = new ArrayList<>();
        Map<Float, DomRow> newRows = new HashMap<Float, DomRow>();
        if (ticker == null) {
            return;
        }
        float currentPrice = useReferenceInstrument && referenceInstrument != null
                ? referenceInstrument.getMidpoint() : ticker.getMidpoint();
        MWInstrument instrument = this.instrument;
        float startPrice = currentPrice + getTickSize() * (rowCount / 2);
        float price = instrument.round(startPrice, pointMode);
        float tickSize = getTickSize();
        for (int i = 0; i < rowCount; i++) {
            DomRow row = new DomRow(price);
            newRows.put(price, row);
            newRowList.add(row);
            price = instrument.round(price - tickSize, pointMode);
        }
        // The new list and map are published before depth, PnL and orders are applied. If the
        // onMessage throttle rejects the replayed book, the new rows show no depth sizes until the
        // next depth message.
        rows = newRowList;
        rowsByPrice = newRows;
        if (depthBook != null) {
            onMessage(depthBook);
        }
        updatePnl();
        applyOrders();
        // The hover cursor is refreshed later on the event dispatch thread, after the row prices
        // under the mouse have changed.
        SwingUtilities.invokeLater(() -> {
            if (owner != null) {
                owner.refreshHoverCursor();
            }
        });
    }

    private float getTickSize() {
        if (pointMode) {
            return (float) instrument.getPointSize();
        }
        return (float) instrument.getMinTick();
    }

    /**
     * Pushes the ticker's top of book into the depth book, totals each side's levels by row price,
     * and repaints only the size cells that changed. The depth-book lock and the rows lock are
     * taken one after the other, never nested.
     */
    @Override
    public final void onMessage(MarketDepth2 depthBook) {
        if (depthBook == null) {
            return;
        }
        if (useReferenceInstrument) {
            return;
        }
        List<DomRow> tmp = rows;
        MWInstrument instrument = this.instrument;
        if (tmp == null || instrument == null || rowsByPrice == null) {
            return;
        }
        // Throttle updates to at most one every 300 ms
        if (lastUpdate > System.currentTimeMillis() - 300L) {
            return;
        }
        lastUpdate = System.currentTimeMillis();
        int askColumn = getAskColumn();
        int bidColumn = getBidColumn();
        Ticker ticker = Ticker.getTicker(instrument);
        this.depthBook = depthBook;
        boolean bookEmpty;
        synchronized (depthBook) {
            bookEmpty = depthBook.isEmpty();
        }
        // An empty book zeroes every row's size and repaints the whole table.
        if (bookEmpty) {
            synchronized (tmp) {
                for (DomRow row : tmp) {
                    row.setSize(0);
                }
                try {
                    fireTableDataChanged();
                } catch (Exception ignore) {
                }
            }
        } else {
            float bidPrice = ticker.getBidPrice();
            float askPrice = ticker.getAskPrice();
            int bidSize = ticker.getBidSize();
            int askSize = ticker.getAskSize();

            Map<Float, Integer> bids = new HashMap<Float, Integer>();
            Map<Float, Integer> asks = new HashMap<Float, Integer>();
            synchronized (depthBook) {
                depthBook.refreshFromTicker(askPrice, bidPrice);
                // Top-of-book sizes are applied only for valid prices with a positive size, so an
                // unset quote leaves the book as it is.
                if (instrument.isValueValid(bidPrice) && bidSize > 0) {
                    depthBook.applyUpdate(new DepthRow(bidPrice, bidSize, false));
                }
                if (instrument.isValueValid(askPrice) && askSize > 0) {
                    depthBook.applyUpdate(new DepthRow(askPrice, askSize, true));
                }
                for (DepthRow depth : depthBook.getBids()) {
                    DepthRow bid = depth;
                    if (bid == null) {
                        continue;
                    }
                    float price = bid.getPrice();
                    // In point mode a bid level whose rounded point lands below it moves up one
                    // point, and an ask level whose point lands above it moves down one point.
                    // Several levels can therefore add into the same row.
                    if (pointMode) {
                        price = instrument.roundToPoint(bid.getPrice());
                        if (bid.getPrice() > price) {
                            price = instrument.roundToPoint((float) (price + instrument.getPointSize()));
                        }
                    }
                    Integer bidSums = bids.get(price);
                    if (bidSums == null) {
                        bidSums = bid.getSize();
                    } else {
                        bidSums += bid.getSize();
                    }
                    bids.put(price, bidSums);
                    // Rows hit by a bid level get their ask flag set to true, and rows hit by an
                    // ask level get it set to false. Rows on neither side keep the flag they had.
                    DomRow r = getRowForPrice(price);
                    if (r != null) {
                        r.setAsk(true);
                    }
                }
                for (DepthRow depth : depthBook.getAsks()) {
                    DepthRow ask = depth;
                    if (ask == null) {
                        continue;
                    }
                    float price = ask.getPrice();
                    if (pointMode) {
                        price = instrument.roundToPoint(ask.getPrice());
                        if (ask.getPrice() < price) {
                            price = instrument.roundToPoint((float) (price - instrument.getPointSize()));
                        }
                    }
                    Integer askSums = asks.get(price);
                    if (askSums == null) {
                        askSums = ask.getSize();
                    } else {
                        askSums += ask.getSize();
                    }
                    asks.put(price, askSums);
                    DomRow r = getRowForPrice(price);
                    if (r != null) {
                        r.setAsk(false);
                    }
                }
            }
            synchronized (tmp) {
                for (int i = 0; i < tmp.size(); i++) {
                    DomRow row = tmp.get(i);
                    if (row == null) {
                        continue;
                    }
                    int oldSize = CommonUtils.toInt(row.getSize());
                    // Rows flagged by the bid loop take their size from the bid totals and repaint
                    // the ask-column cell. The other rows take the ask totals and repaint the
                    // bid-column cell. Unchanged sizes fire nothing.
                    if (row.isAsk()) {
                        int newSize = CommonUtils.toInt(bids.get(row.getPrice()));
                        if (newSize == oldSize) {
                            continue;
                        }
                        row.setSize(newSize);
                        if (i >= 0 && askColumn >= 0) {
                            try {
                                fireTableCellUpdated(i, askColumn);
                            } catch (Exception ignore) {
                            }
                        }
                    } else {
                        int newSize = CommonUtils.toInt(asks.get(row.getPrice()));
                        if (newSize == oldSize) {
                            continue;
                        }
                        row.setSize(newSize);
                        if (i >= 0 && bidColumn >= 0) {
                            try {
                                fireTableCellUpdated(i, bidColumn);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            }
            updateDomTotals();
        }
    }

    /**
     * Linear search by exact float equality. This works because both the argument and the row
     * prices pass through instrument.round with the same pointMode. Returns -1 when rows is null
     * or the price is off the ladder.
     */
    private int findRowIndex(float price) {
        MWInstrument instrument = this.instrument;
        price = instrument.round(price, pointMode);
        List<DomRow> tmp = rows;
        if (tmp == null) {
            return -1;
        }
        synchronized (tmp) {
            for (int i = 0; i < tmp.size(); i++) {
                if (tmp.get(i).getPrice() == price) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public final int getRowCount() {
        // 0 before the first rebuild and after dispose.
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    @Override
    public final int getColumnCount() {
        // Starts at 7 and removes one for PnL, one for the histogram and two for bid/ask. Hiding
        // PnL and the histogram leaves 5.
        int columnCount = 7;
        if (!showPnl) {
            columnCount--;
        }
        if (!showHistogram) {
            columnCount--;
        }
        if (!showBidAsk) {
            columnCount -= 2;
        }
        return columnCount;
    }

    /**
     * Returns 0 for a negative or past-the-end index, checked under the rows lock.
     */
    public final float getRowPrice(int r) {
        List<DomRow> tmp = rows;
        if (tmp == null || r < 0) {
            return 0;
        }
        synchronized (tmp) {
            if (r >= tmp.size()) {
                return 0;
            }
            return tmp.get(r).getPrice();
        }
    }

    /**
     * Same test as hasOrders, but with the bounds check and read done under the rows lock.
     */
    public final boolean hasAskOrders(int r) {
        List<DomRow> tmp = rows;
        if (tmp == null || r < 0) {
            return false;
        }
        synchronized (tmp) {
            if (r >= tmp.size()) {
                return false;
            }
            DomRow row = tmp.get(r);
            return row.getAskOrder() != null;
        }
    }

    public final boolean hasBidOrders(int r) {
        List<DomRow> tmp = rows;
        if (tmp == null || r < 0) {
            return false;
        }
        synchronized (tmp) {
            if (r >= tmp.size()) {
                return false;
            }
            DomRow row = tmp.get(r);
            return row.getBidOrder() != null;
        }
    }

    /** The price of a ladder row, or 0 for a row that is not on the ladder. */
    public final float getPriceAt(int r) {
        DomRow row = getRow(r);
        return row == null ? 0.0F : row.getPrice();
    }

    /**
     * Alias of getPriceAt.
     */
    public final float getPrice(int r) {
        return getPriceAt(r);
    }

    /** Cleared by RecenterCountdown once the rows are rebuilt. */
    final void setRecentering(boolean recentering) {
        refreshPending = recentering;
    }

    /**
     * Reads without the rows lock. The bounds are checked against a local copy of the list, and
     * any exception from get returns null.
     */
    public final DomRow getRow(int r) {
        List<DomRow> tmp = rows;
        if (tmp == null || r < 0) {
            return null;
        }
        if (r >= tmp.size()) {
            return null;
        }
        try {
            return tmp.get(r);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Object getValueAt(int r, int c) {
        List<DomRow> tmp = rows;
        if (tmp == null || r < 0 || c < 0) {
            return null;
        }
        DomRow row = null;
        try {
            if (r >= tmp.size()) {
                return null;
            }
            row = tmp.get(r);
        } catch (Exception ignore) {
        }
        if (row == null) {
            return null;
        }
        if (c == getPnlColumn()) {
            // The bid-orders column shows the ask-order text, which applyOrders fills with buy
            // orders. The ask-orders column shows the bid-order text, which holds the other
            // orders.
            return ComponentFactory.formatAmount(row.getAmount());
        }

        if (c == getBidOrdersColumn()) {
            return row.askOrderText();
        }

        if (c == getAskOrdersColumn()) {
            return row.bidOrderText();
        }

        // The row at the last traded price is prefixed with the quantity text and "@". A
        // non-positive last size shows as 1. Point mode compares rounded prices, while tick mode
        // compares the raw last price, so an unrounded last price marks no row.
        if (c == getPriceColumn()) {
            String priceStr;
            if (pointMode) {
                priceStr = instrument.formatValue(row.getPrice(), pointMode);
                if (instrument.round(row.getPrice(), pointMode)
                        == instrument.round(getLastPrice(), pointMode)) {
                    int size = getLastSize();
                    if (size <= 0) {
                        size = 1;
                    }

                    priceStr = ComponentFactory.formatQuantity(size) + "@" + priceStr;
                }
            } else {
                priceStr = instrument.formatValue(row.getPrice());
                if (row.getPrice() == getLastPrice()) {
                    int size = getLastSize();
                    if (size <= 0) {
                        size = 1;
                    }

                    priceStr = ComponentFactory.formatQuantity(size) + "@" + priceStr;
                }
            }
            return priceStr;
        }
        // The bid column reads the row's ask size and the ask column reads its bid size.
        // Non-positive sizes show blank, sizes above 10000 use formatQuantity, and others print as
        // plain integers.
        if (c == getBidColumn()) {
            int size = CommonUtils.toInt(row.getAskSize());
            if (size <= 0) {
                return "";
            }
            if (size > 10000) {
                return ComponentFactory.formatQuantity(size);
            }
            return size + "";
        }
        if (c == getAskColumn()) {
            int size = CommonUtils.toInt(row.getBidSize());
            if (size <= 0) {
                return "";
            }
            if (size > 10000) {
                return ComponentFactory.formatQuantity(size);
            }
            return size + "";
        }

        // The histogram column and any unmatched index return null.
        return null;
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        // No cell is edited in place.
        return false;
    }

    @Override
    public final String getColumnName(int column) {
        if (column == getPnlColumn()) {
            return Messages.getString("LBL_PNL");
        }
        if (column == getBidOrdersColumn()) {
            return Messages.getString("LBL_ORDERS");
        }
        // Both order columns use the same label key. A hidden column's -1 never matches a real
        // index.
        if (column == getAskOrdersColumn()) {
            return Messages.getString("LBL_ORDERS");
        }
        if (column == getPriceColumn()) {
            return Messages.getString("LBL_PRICE");
        }
        if (column == getBidColumn()) {
            return Messages.getString("LBL_BID");
        }
        if (column == getAskColumn()) {
            return Messages.getString("LBL_ASK");
        }
        if (column == getHistogramColumn()) {
            return Messages.getString("LBL_HISTOGRAM");
        }
        return null;
    }

    /**
     * Must be set before any order, position or instrument event arrives. updatePnl,
     * getInstrument, setUseReferenceInstrument and replayTick all dereference owner.
     */
    public final void setOwner(OrderPanel owner) {
        this.owner = owner;
    }

    public final DOMTotals getDomTotals() {
        return domTotals;
    }

    /**
     * Runs on the event dispatch thread. It clears every row's orders, then re-applies all orders
     * from OrderDirectory and recomputes PnL, so any order event resyncs the whole ladder instead
     * of patching one row.
     */
    private void clearOrdersAndRefresh() {
        SwingUtilities.invokeLater(() -> {
                List<DomRow> tmp = rows;
                if (tmp == null) {
                    return;
                }
                synchronized (tmp) {
                    for (DomRow row : tmp) {
                        row.setAskOrder(null);
                        row.setBidOrder(null);
                    }
                }
                applyOrders();
                updatePnl();
        });
    }

    public final void refreshPnl() {
        updatePnl();
    }

    private void applyOrders() {
        // Exits before querying orders when there are no rows to place them on.
        if (CommonUtils.isEmpty(rowsByPrice)) {
            return;
        }
        List<MWOrder> orders = OrderDirectory.findOrders(getInstrument());
        for (MWOrder order : orders) {
            if (order.isFilled()) {
                continue;
            }
            if (order.isCancelled()) {
                continue;
            }
            // Limit orders use the limit price, stop orders the stop price and trailing orders the
            // trigger price. Any other type keeps 0, which matches no row unless the ladder
            // contains 0.
            float price = 0;
            if (order.isLimit()) {
                price = order.getLimitPrice();
            } else if (order.isStop()) {
                price = order.getStopPrice();
            } else if (order.isTrail()) {
                price = order.getTriggerPrice();
            }

            // Orders priced off the ladder are dropped. When several orders share a row and side,
            // the last one stored wins. Slots are only overwritten, never cleared here, so callers
            // start from empty rows.
            DomRow row = getRowForPrice(price);
            if (row != null) {
                if (order.isBuy()) {
                    row.setAskOrder(order);
                } else {
                    row.setBidOrder(order);
                }
            }
        }
    }

    /**
     * In point mode the price is rounded to a point first. In tick mode it is used as given, so it
     * must already equal a rounded row price to be found.
     */
    private DomRow getRowForPrice(float price) {
        if (rowsByPrice == null) {
            return null;
        }
        if (pointMode) {
            price = instrument.roundToPoint(price);
        }
        synchronized (rowsByPrice) {

            return rowsByPrice.get(price);

        }
    }

    /**
     * Rows flagged as ask add their bid size to the ask total, and the other rows add their ask
     * size to the bid total. Null sizes are skipped. The totals are kept as longs so large books
     * do not overflow an int.
     */
    private void updateDomTotals() {
        long askTotal = 0;
        long bidTotal = 0;

        List<DomRow> tmp = rows;
        if (tmp != null) {
            // find total
            synchronized (tmp) {

                for (DomRow row : tmp) {
                    if (row == null) {
                        continue;
                    }

                    if (row.isAsk() && (row.getBidSize() != null)) {
                        askTotal += row.getBidSize();
                    } else if (!row.isAsk() && (row.getAskSize() != null)) {
                        bidTotal += row.getAskSize();
                    }
                }

            }
        }

        domTotals.setAskTotal(askTotal);
        domTotals.setBidTotal(bidTotal);
    }

    public final void setUseReferenceInstrument(boolean useReferenceInstrument) {
        this.useReferenceInstrument = useReferenceInstrument;
        // Clearing the replay memory means the first replay tick after the switch treats its
        // previous prices as 0. The ladder is then rebuilt around the newly chosen midpoint before
        // the sizes are refreshed.
        lastTick = null;
        lastHigh = 0;
        lastLow = 0;
        rebuildRows();
        owner.notifyHost("");
        updateSizes();
    }

    public final void setReferenceInstrument(Instrument referenceInstrument) {
        // Only stores the instrument. The ladder does not move to it until the next rebuild.
        this.referenceInstrument = referenceInstrument;
    }

    final float getBidPrice() {
        // Each of these getters falls back to the ticker when the flag is set but no reference
        // instrument exists. With neither present, the ticker dereference throws.
        if (useReferenceInstrument && referenceInstrument != null) {
            return referenceInstrument.getBidPrice();
        } else {
            return ticker.getBidPrice();
        }
    }

    final float getAskPrice() {
        if (useReferenceInstrument && referenceInstrument != null) {
            return referenceInstrument.getAskPrice();
        } else {
            return ticker.getAskPrice();
        }
    }

    final float getLastPrice() {
        if (useReferenceInstrument && referenceInstrument != null) {
            return referenceInstrument.getLastPrice();
        } else {
            return ticker.getLastPrice();
        }
    }

    final int getLastSize() {
        if (useReferenceInstrument && referenceInstrument != null) {
            return referenceInstrument.getLastSize();
        } else {
            return ticker.getLastSize();
        }
    }

    /**
     * Uses the pip histogram in point mode. It loops rowCount times, so indices past the actual
     * list read price 0 from getRowPrice. The histogram map is locked while it is read.
     */
    private void computeMaxHistogram() {
        int maxValue = 0;
        Map<Float, Integer> histogram = pointMode ? ticker.getHistogramPips() : ticker.getHistogram();
        synchronized (histogram) {
            for (int i = 0; i < rowCount; i++) {
                float price = getRowPrice(i);
                Integer val = histogram.get(price);
                if (val == null) {
                    continue;
                }
                if (val > maxValue) {
                    maxValue = val;
                }
            }
        }
        maxHistogram = maxValue;
    }

    /**
     * Ignored. Orders are resynced through the per-order events instead.
     */
    @Override
    public final void removeAllOrders() {
    }

    @Override
    public final void removeAllOrders(AbstractService connection) {
    }

    @Override
    public final void orderCancelled(MWOrder order) {
        // Instruments are compared by identity with the service-specific instrument. Any matching
        // create, modify, fill, cancel, reject or removal triggers a full resync of the ladder's
        // orders.
        if (order.getInstrument() != getInstrument()) {
            return;
        }
        clearOrdersAndRefresh();
    }

    @Override
    public final void orderRejected(MWOrder order) {
        if (order.getInstrument() != getInstrument()) {
            return;
        }
        clearOrdersAndRefresh();
    }

    @Override
    public final void orderRemoved(MWOrder order) {
        if (order.getInstrument() != getInstrument()) {
            return;
        }
        clearOrdersAndRefresh();
    }

    @Override
    public final void orderFilled(MWOrder order) {
        if (order.getInstrument() != getInstrument()) {
            return;
        }
        clearOrdersAndRefresh();
    }

    @Override
    public final void orderCreated(MWOrder order) {
        if (order.getInstrument() != getInstrument()) {
            return;
        }
        clearOrdersAndRefresh();
    }

    @Override
    public final void orderModified(MWOrder order) {
        if (order.getInstrument() != getInstrument()) {
            return;
        }
        clearOrdersAndRefresh();
    }

    /**
     * Resolves the variant of the instrument for the selected account's service type. Without an
     * account it returns the stored instrument.
     */
    private MWInstrument getInstrument() {
        Account account = owner.getSelectedAccount();
        if (account != null && instrument != null) {
            return instrument.getInstrument(account.getServiceType());
        }
        return instrument;
    }

    /**
     * Updates and status changes are ignored. Only the discrete order events above resync the
     * ladder.
     */
    @Override
    public final void orderUpdated(MWOrder order) {
    }

    @Override
    public final void orderStatusChanged(String orderId, String status) {
    }

    @Override
    public final void connectionReset() {
        // A connection reset and every position change only recompute PnL, using the positions now
        // in PositionDirectory.
        updatePnl();
    }

    @Override
    public final void positionAdded(Position position) {
        updatePnl();
    }

    @Override
    public final void positionRemoved(Position position) {
        updatePnl();
    }

    @Override
    public final void positionChanged(Position position) {
        updatePnl();
    }

    @Override
    public final void positionClosed2(Position position) {
        updatePnl();
    }

    /**
     * Position summaries do not affect the ladder.
     */
    @Override
    public final void positionSummaryAdded(PositionSummary position) {
    }

    @Override
    public final void positionSummaryChanged(PositionSummary position) {
    }

    /**
     * Needs both an instrument and a reference instrument, but does not check
     * useReferenceInstrument. On the first tick the previous prices are 0, which normally matches
     * no row, so only the new rows repaint. The bid and ask passes may schedule a recentre, and
     * the high and low rows are repainted at both their old and new prices.
     */
    @Override
    public final void replayTick(Tick bar) {
        MWInstrument instrument = this.instrument;
        Instrument replay = referenceInstrument;

        if (instrument == null || replay == null) {
            return;
        }

        float newAsk = instrument.round(bar.getAskPrice(), pointMode);
        float newBid = instrument.round(bar.getBidPrice(), pointMode);
        float bestPrice = instrument.round(bar.getLastPrice(), pointMode);

        float prevAsk = 0;
        float prevBid = 0;
        float prevBestPrice = 0;

        if (lastTick != null) {
            prevAsk = instrument.round(lastTick.getAskPrice(), pointMode);
            prevBid = instrument.round(lastTick.getBidPrice(), pointMode);
            prevBestPrice = instrument.round(lastTick.getLastPrice(), pointMode);
        }

        float newHigh = instrument.round(replay.getHigh(), pointMode);
        float newLow = instrument.round(replay.getLow(), pointMode);

        updateBidAsk(newBid, prevBid);
        updateBidAsk(newAsk, prevAsk);

        updateQuotes(bestPrice, prevBestPrice);

        fireRowsUpdated(newHigh, lastHigh);
        fireRowsUpdated(newLow, lastLow);

        // Stored after the repaints so the next tick can repaint these rows as its previous ones.
        lastTick = bar;
        lastHigh = newHigh;
        lastLow = newLow;

        owner.updateSpreadLabel();
    }

    @Override
    public final void initReplay(Tick bar) {
        // The first replay tick is handled like any other. lastTick keeps its old value unless
        // setUseReferenceInstrument reset it.
        replayTick(bar);
    }

    @Override
    public final void setReplayManager(BarDataManager dataManager) {
    }
}

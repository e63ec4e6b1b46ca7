/*
 * Table model for an option chain, with one row per CallPutOption: call columns, one strike
 * column, then put columns. The constructor copies the panel's column configs, gives each a
 * renderer and fills two maps, name to model index and model index to config. getValueAt,
 * propertyChange and setupColumns all read these maps. Option property changes are throttled per
 * cell and repainted, ticks from the underlying ticker move the at-the-money row, and
 * OrderDirectory events repaint the row that holds the order's instrument. Row lookups lock the
 * options list, and dispose detaches all listeners.
 */
package app.optionchain;

import app.bar.Tick;
import app.columns.ColumnConfig;
import app.columns.OptionColumns;
import app.io.TradingListener;
import app.orders.TickListener;
import ui.grouptable.GroupedTableHeader;
import ui.grouptable.HeaderGroup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class OptionChainTableModel extends AbstractTableModel implements TickListener, TradingListener, PropertyChangeListener {
	/**
	 * Rows of CallPutOption. clear replaces this list instead of emptying it, so methods copy the
	 * reference to a local before locking it.
	 */
	List options;
  /**
   * Value a price cell held before its latest accepted change, keyed "row:column"; read by
   * getCachedValue.
   */
  protected Map lastPrices;
  /**
   * Per "instrumentId:property" flag: true once a DelayedOrderUpdate has been scheduled for that
   * key.
   */
  Map pendingUpdates;
  Map lastUpdateTimes;
  private Ticker ticker;
  OptionChainPanel2 config;
  /**
   * Row currently treated as at-the-money; -2 until updateAtm first finds one.
   */
  int atmIndex;
  private List callColumns;
  private ColumnConfig strikeColumn;
  private List putColumns;
  /**
   * Hidden columns map to -1 here, so indexOf gives -1 for them and propertyChange drops their
   * events.
   */
  private Map columnIndexByKey;
  /**
   * Holds every column, hidden ones too, keyed by model index.
   */
  private Map columnByIndex;
  /**
   * Time of the last accepted change per "row:column" key, used for the 300 ms throttle; guarded
   * by its own lock.
   */
  private Map updateTimes;
  static Color lightRed = new Color(255, 215, 225);
  static Color mediumRed = new Color(255, 170, 180);
  static Color redOn = new Color(175, 0, 0);
  static Color redOff = new Color(120, 0, 0);
  static Color lightGreen = new Color(190, 255, 190);
  static Color mediumGreen = new Color(110, 255, 120);
  static Color greenOn = new Color(0, 140, 0);
  static Color greenOff = new Color(0, 100, 0);
  static Color lightBlue = new Color(200, 230, 255);
  static Color mediumBlue = new Color(150, 200, 255);
  static Color blueOn = new Color(0, 0, 175);
  static Color blueOff = new Color(0, 0, 120);

  /**
   * The panel's visibility flags decide whether the call and put lists are filled; the strike
   * column is always present.
   */
  public OptionChainTableModel(OptionChainPanel2 optionChainPanel) {
  	options = new ArrayList();
  	lastPrices = new HashMap();
  	pendingUpdates = new HashMap();
  	lastUpdateTimes = new HashMap();
  	atmIndex = -2;
  	callColumns = new ArrayList();
  	strikeColumn = OptionColumns.STRIKE_PRICE.copy();
  	putColumns = new ArrayList();
  	columnIndexByKey = new HashMap();
  	columnByIndex = new HashMap();
  	updateTimes = new HashMap();
    config = optionChainPanel;
    if (config.isCallsVisible()) {
    	List<ColumnConfig> cols = config.getCallColumns();
    	for (ColumnConfig col : cols) {
    		// Renderers are set on the object returned by copy(), not on the config objects taken
    		// from the panel.
    		col = col.copy();
    		// The order column gets an OrderLocator; every other column renders the property named
    		// by its first name.
    		if (col.matchesName("callOrder")) {
    			col.renderer = new OrderLocator(this);
    		} else {
    			col.renderer = new OptionCellRenderer(this, col.names[0]);
    		}
    		callColumns.add(col);
    	}
    }
    if (config.isPutsVisible()) {
    	List<ColumnConfig> cols = config.getPutColumns();
    	for (ColumnConfig col : cols) {
    		col = col.copy();
    		if (col.matchesName("putOrder")) {
    			col.renderer = new PutOrderCellRenderer(this);
    		} else {
    			col.renderer = new OptionCellRenderer(this, col.names[0]);
    		}
    		putColumns.add(col);
    	}
    }
    strikeColumn = OptionColumns.STRIKE_PRICE.copy();
    strikeColumn.renderer = new OptionCellRenderer(this, "strikePrice");
    // Model indices run calls first, then strike, then puts. With 3 call and 2 put columns, calls
    // take 0–2, strike 3 and puts 4–5.
    int idx = 0;
    for (ColumnConfig col : (List<ColumnConfig>) callColumns) {
    	// A hidden column keeps its slot in columnByIndex but is stored as -1 here.
    	columnIndexByKey.put(col.names[0], col.visible ? idx : -1);
    	columnByIndex.put(idx, col);
    	idx++;
    }
    int sIdx = idx++;
    for (ColumnConfig col : (List<ColumnConfig>) putColumns) {
    	columnIndexByKey.put(col.names[0], col.visible ? idx : -1);
    	columnByIndex.put(idx, col);
    	idx++;
    }
    // The strike entry is added last, after the puts have taken the indices that follow it.
    columnIndexByKey.put(strikeColumn.names[0], sIdx);
    columnByIndex.put(sIdx, strikeColumn);
    // Registration for order events; dispose removes it.
    OrderDirectory.addListener(this);
  }

  /**
   * Removes the directory listener first, even when options is null. Ticker and option listener
   * removals sit between beginUpdates and endUpdates, with endUpdates in finally so it runs even
   * if a removal throws.
   */
  public final void dispose() {
    OrderDirectory.removeListener(this);
    if (options == null) return;
    ServiceHome.beginUpdates();
    try {
      if (ticker != null) ticker.removeTickListener(this);
      for (Iterator iterator = options.iterator(); iterator.hasNext();) {
        CallPutOption callPutOption = (CallPutOption) iterator.next();
        callPutOption.removePropertyChangeListener(this);
      }
    } finally {
      ServiceHome.endUpdates();
    }
    // With config null, updateAtm returns early.
    config = null;
  }

  /**
   * Returns -1 for names that are unknown or hidden.
   */
  public final int indexOf(String column) {
  	Integer i = (Integer)columnIndexByKey.get(column);
  	return i == null ? -1 : i;
	}

  /**
   * Negative indices from indexOf or list lookups are ignored; exceptions are printed, not thrown.
   */
  protected final void refreshCell(int row, int column) {
    try {
      if (row >= 0 && column >= 0) fireTableCellUpdated(row, column);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Detaches and destroys each option while holding the old list's lock, then installs a new empty
   * list.
   */
  public final void clear() {
  	List list = options;
    if (list == null) return;
    synchronized (list) {
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        CallPutOption callPutOption = (CallPutOption) iterator.next();
        callPutOption.removePropertyChangeListener(this);
        callPutOption.destroy();
      }
      options = new ArrayList();
      fireTableDataChanged();
    }
  }

  /**
   * With 4 existing rows and 3 added, oldLast is 3 and newLast 6; both are clamped to 0 when the
   * list was empty. A full data-changed event follows the insert event.
   */
  public final void addOptions(List list) {
    if (CommonUtils.isEmpty(list)) return;
    List current = options;
    synchronized (current) {
      int oldLast = options.size()-1;
      if (oldLast < 0) oldLast = 0;
      options.addAll(list);
      int newLast = options.size()-1;
      if (newLast < 0) newLast = 0;
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        CallPutOption callPutOption = (CallPutOption) iterator.next();
        callPutOption.addPropertyChangeListener(this);
      }
      if (oldLast < 0) oldLast = 0;
      if (newLast < 0) newLast = 0;
      try {
      	fireTableRowsInserted(oldLast,newLast);
      	fireTableDataChanged();
      } catch (Exception e) {
    	  e.printStackTrace();
      }
    }
  }

  /**
   * Only properties that name a visible column go on. The option's row is found by list position
   * under the list lock.
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    int columnIdx = indexOf(prop);
    if (columnIdx < 0) return;
    CallPutOption cpo = (CallPutOption) evt.getSource();
    List list = options;
    if (list == null) return;
    synchronized (list) {
      int rowIdx = list.indexOf(cpo);
      if (rowIdx < 0) return;
      // Throttle key for one cell, such as "2:5".
      String key = rowIdx + ":" + columnIdx;
  		long time = System.currentTimeMillis();
  		Long lastUpdateTime = getUpdateTime(key);
			// A change is dropped if the same cell accepted one less than 300 ms earlier. After an
			// accept at 1000, a change at 1299 is dropped and one at 1300 passes. Dropped changes
			// neither update the time nor record an old price.
			if (lastUpdateTime != null && (lastUpdateTime > time -300)) return;
			synchronized (updateTimes) {
				updateTimes.put(key, time);
			}
      String oldValue, newValue;
      switch (prop) {
				case "callAskPrice":
				case "callBidPrice":
				case "callLastPrice":
				case "putAskPrice":
				case "putBidPrice":
				case "putLastPrice":
					// Remember the previous value and schedule one delayed follow-up per instrument and property
          lastPrices.put(key, evt.getOldValue());
          // Keyed by instrument id and property, not by row, so a row shift does not create a
          // second pending update.
          String updateKey = cpo.getInstrument().getId() + ":" + prop;
          lastUpdateTimes.put(updateKey, time);
          Boolean pend = (Boolean)pendingUpdates.get(updateKey);
          if (pend == null || !pend) {
        		pendingUpdates.put(updateKey, true);
        		// The task is handed the current time plus 1500 ms. After the break the cell is
        		// also refreshed at once.
        		Context.getLogWriter().scheduleTask(new DelayedOrderUpdate(this, updateKey, rowIdx, columnIdx, cpo, prop), time+1500);
          }
    			break;
				case "callVolume":
				case "putVolume":
					oldValue = Ticker.formatVolume(CommonUtils.toLong(evt.getOldValue()));
					newValue = Ticker.formatVolume(CommonUtils.toLong(evt.getNewValue()));
					// No need to update if the volume is shown in scaled format (ie: 1.2K) and it didn't change
	        if (oldValue.equals(newValue)) return;
	        break;
				// Every other column is refreshed straight away.
				default:
					break;
			}
      refreshCell(rowIdx, columnIdx);
    }
  }

  /**
   * Table column i is matched with the config at model index i. Renderer and width come from the
   * config, and the alignment is applied only when the renderer is a JLabel and the first
   * alignment is non-negative.
   */
  public final void setupColumns(JTable table) {
  	for (int i = 0; i < table.getColumnCount(); i++) {
  		TableColumn col = table.getColumnModel().getColumn(i);
  		ColumnConfig cc = (ColumnConfig)columnByIndex.get(i);
  		if (col == null || cc == null) continue;
  		col.setCellRenderer(cc.renderer);
  		col.setPreferredWidth(cc.getWidth());
  		if (!CommonUtils.isNullOrEmpty(cc.alignments) && cc.alignments[0] >= 0) {
  			TableCellRenderer cellRenderer = col.getCellRenderer();
  			if (cellRenderer instanceof JLabel) {
  				JLabel label = (JLabel)cellRenderer;
  				label.setHorizontalAlignment(cc.alignments[0]);
  			}
  		}
		}
		JLabel label = (JLabel)table.getTableHeader().getDefaultRenderer();
    label.setHorizontalAlignment(SwingConstants.CENTER);
    TableColumnModel tcm = table.getColumnModel();
    // Headers are grouped as Calls, an unnamed strike group, then Puts. Each group holds only
    // visible columns, found through indexOf.
    GroupedTableHeader gth = new GroupedTableHeader(tcm);
    if (config.isCallsVisible()) {
      HeaderGroup callsGroup = new HeaderGroup(com.melsanex.platform.common.Messages.getString("LBL_CALLS"));  //$NON-NLS-1$
      for (ColumnConfig col : (List<ColumnConfig>) callColumns) {
      	if (!col.visible) continue;
      	TableColumn tc = tcm.getColumn(indexOf(col.names[0]));
      	callsGroup.addColumn(tc);
      }
      gth.addGroup(callsGroup);
    }
    HeaderGroup strikeGroup = new HeaderGroup("");
  	TableColumn tc = tcm.getColumn(indexOf(strikeColumn.names[0]));
  	strikeGroup.addColumn(tc);
  	gth.addGroup(strikeGroup);
    if (config.isPutsVisible()) {
      HeaderGroup putsGroup = new HeaderGroup(com.melsanex.platform.common.Messages.getString("LBL_PUTS"));  //$NON-NLS-1$
      for (ColumnConfig col : (List<ColumnConfig>) putColumns) {
      	if (!col.visible) continue;
      	TableColumn c = tcm.getColumn(indexOf(col.names[0]));
      	putsGroup.addColumn(c);
      }
      gth.addGroup(putsGroup);
    }
    table.setTableHeader(gth);
  }

  @Override
  public final int getRowCount() {
    if (options == null) return 0;
    return options.size();
  }

  /**
   * Counts hidden columns too: 3 calls and 2 puts give 6.
   */
  @Override
  public final int getColumnCount() {
    return callColumns.size()+putColumns.size()+1;
  }

  @Override
  public final boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public final CallPutOption getOption(int idx) {
    if (options == null || idx < 0) return null;
    try {
      if (idx >= options.size()) return null;
      else return (CallPutOption) options.get(idx);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return null;
  }

  @Override
  public final Object getValueAt(int row, int column) {
    try {
    	ColumnConfig cc = (ColumnConfig)columnByIndex.get(column);
    	if (cc == null) return null;
      String key = cc.names[0];
      // Order columns return an empty string instead of an option property.
      if (key == "callOrder" || key == "putOrder") return "";
      CallPutOption option = getOption(row); 
    	if (option == null) return null;
      return option.getProperty(key);
    } catch (Exception e) {
    	e.printStackTrace();
    }
    return null;
  }

  @Override
  public final String getColumnName(int column) {
  	ColumnConfig cc = (ColumnConfig)columnByIndex.get(column);
  	return cc == null ? null : cc.header;
  }

  /**
   * The key format matches propertyChange, so a cell reads its own previous price; the options
   * lock is taken as in the writes.
   */
  public final Object getCachedValue(int row, int column) {
    if (row < 0) return null;
    synchronized (options) {
    	return lastPrices.get(row + ":" + column);
    }
  }

  /**
   * Passing the current ticker again recomputes the ATM row from its midpoint. A new ticker swaps
   * the tick listener, and the ATM row then waits for its first tick; null just detaches.
   */
  public final void setTicker(Ticker t) {
    if (ticker == t) {
      if (t != null) updateAtm(t.getMidpoint());
      return;
    }
    if (ticker != null) ticker.removeTickListener(this);
    ticker = t;
    if (ticker == null) return;
    ticker.addTickListener(this);
  }

  @Override
  public final void tick(Tick tick) {
    // Midpoint of bid and ask: bid 99.5 and ask 100.5 give 100.0.
    float atmValue = (tick.getAsk() + tick.getBid()) / 2.0F;
    updateAtm(atmValue);
  }
  
  @Override
  public final void orderStatusChanged(String oldId, String newId) {}

  @Override
  public final void removeAllOrders() {}

  @Override
  public final void removeAllOrders(AbstractService service) {}

  /**
   * Cancel, reject, remove, fill, create and modify each repaint the order's row; status changes,
   * bulk removals and updates do nothing.
   */
  @Override
  public final void orderCancelled(MWOrder order) {
		refreshOrderRow(order);
  }

  @Override
  public final void orderRejected(MWOrder order) {
		refreshOrderRow(order);
  }

  @Override
  public final void orderRemoved(MWOrder order) {
		refreshOrderRow(order);
  }

  @Override
  public final void orderFilled(MWOrder order) {
		refreshOrderRow(order);
  }

  @Override
  public final void orderCreated(MWOrder order) {
		refreshOrderRow(order);
  }

  @Override
  public final void orderModified(MWOrder order) {
		refreshOrderRow(order);
  }

  @Override
  public final void orderUpdated(MWOrder order) {}

  final void updateAtm(float atmValue) {
    try {
      // Values the underlying instrument rejects leave the ATM row as it is.
      if (!ticker.getInstrument().isValueValid(atmValue)) return;
      List list = options;
      if (CommonUtils.isEmpty(list)) 
        return;
      OptionChainPanel2 chainPanel = config;
      if (chainPanel == null) return;
      synchronized (list) {
        int idx = -1;
        // Ascending: first strike at or above the price; descending: first at or below. Strikes
        // 90, 95, 100, 105 at price 97.5 give row 2 either way. No match picks the last row.
        for (int index = 0; index < list.size(); index++) {
          CallPutOption callPutOption = (CallPutOption) list.get(index);
          if (chainPanel.isSortDescending() && atmValue >= callPutOption.getStrikePrice()) {
            idx = index;
            break;
          }
          if (!chainPanel.isSortDescending() && atmValue <= callPutOption.getStrikePrice()) {
            idx = index;
            break;
          }
        }
        // No match picks the last row; an empty list has already returned.
        if (idx == -1) idx = list.size()-1;
        if (idx < 0) idx = 0;
        // An unchanged row causes no repaint.
        if (idx == atmIndex) return;
        // lastAtm is the last row index. A row and the one below it are repainted, except the last
        // row, which is repainted alone. With 10 rows, moving from 3 to 5 repaints rows 5–6 and
        // then 3–4.
        int lastAtm = list.size() > 0 ? (list.size()-1) : 0;
        // On the first computation, atmIndex is -2, so rows 0–1 are repainted as the previous
        // position.
        int currentAtm = atmIndex >= 0 ? atmIndex : 0;
        atmIndex = idx;
        // Repaint the rows at the new ATM position
        if (idx >= lastAtm) fireTableRowsUpdated(lastAtm, lastAtm);
        else fireTableRowsUpdated(idx, (idx)+1);
        // Now clean up the previous ATM
        if (currentAtm >= lastAtm) fireTableRowsUpdated(lastAtm, lastAtm);
        else fireTableRowsUpdated(currentAtm, (currentAtm)+1);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public final int getAtmIndex() {
    return this.atmIndex;
  }

  /**
   * Like getOption, but it checks the size while holding the list lock and returns null without
   * printing on failure.
   */
  private CallPutOption getOptionSafe(int idx) {
    if (options == null || idx < 0) return null;
    synchronized (options) {
      if (idx >= options.size()) return null;
      try {
        CallPutOption cpo = (CallPutOption) options.get(idx);
        return cpo;
      } catch (Exception exception) {
        return null;
      }
    }
  }

  /**
   * Needs a ticker and an option instrument. The row is the first whose call or put ticker holds
   * that same instrument object, compared with ==.
   */
  private void refreshOrderRow(MWOrder order) {
    if (order == null || ticker == null) return;
    MWInstrument inst = order.getInstrument();
    if (!inst.isOption()) return;
    List list = options;
    if (list == null) return;
    synchronized (list) {
      int row = -1;
      for (int i = 0; i < list.size(); i++) {
        CallPutOption opt = (CallPutOption)list.get(i);
        if (opt.getCallTicker() != null && opt.getCallTicker().getInstrument() == inst) {
          row = i;
          break;
        } else if (opt.getPutTicker() != null && opt.getPutTicker().getInstrument() == inst) {
          row = i;
          break;
        }
      }
      if (row < 0) return;
      fireTableRowsUpdated(row, row);
    }
  }

  /**
   * Reads under the updateTimes lock, the same lock propertyChange takes for its write.
   */
  private Long getUpdateTime(String key) {
  	synchronized (updateTimes) {
  		return (Long)updateTimes.get(key);
  	}
  }
}

/*
 * TradingListener is a callback interface whose methods all have empty or small default bodies, so
 * an implementer overrides only the events it handles. FigureModel calls the figure callbacks; the
 * other groups cover alerts, orders, positions, trades, accounts, watch lists, values and
 * progress. A few defaults forward to another method, so overriding the target alone also covers
 * the forwarding event.
 */
package app.io;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertHistory;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.AbstractService;

import java.util.ArrayList;
import java.util.List;

public interface TradingListener
{
  /**
   * The id lists are fresh copies made by FigureModel.fireChanges, so a listener may keep them.
   */
  default void figuresRemoved(List figureIds) { }
  /**
   * structureChanged is the flag of the last edit applied in the batch.
   */
  default void figuresChanged(List figureIds, boolean structureChanged) { }
  default void figuresAdded2(List figureIds) { }
  
  default void figureBroughtToFront(Object id) { }
  default void figureSentToBack(Object id) { }
  
  default void alertAdded(Alert a) { }
  default void alertRemoved(Alert a) { }
  default void alertChanged(Alert a) { }
  
  default void alertHistoryAdded(AlertHistory ah) { }

  default void dataReloaded() { }
  
  default void removeAllOrders() { }
  default void removeAllOrders(AbstractService s) { }
  
  default void orderCancelled(MWOrder o) { }
  default void orderRejected(MWOrder o) { }  
  default void orderRemoved(MWOrder o) { }
  default void orderFilled(MWOrder m) { }
  default void orderCreated(MWOrder m) { } 
  default void orderModified(MWOrder m) { } 
  default void orderUpdated(MWOrder m) { }
  
  default void orderStatusChanged(String msg, String stat) { }
  
  default void connectionReset() { }
  
  default void positionAdded(Position p) { }
  default void positionRemoved(Position p) { }
  default void positionChanged(Position pos) { }
  default void positionClosed2(Position pos) { }
  
  default void positionSummaryAdded(PositionSummary p) { }
  default void positionSummaryChanged(PositionSummary ps) { }
  
  /**
   * Wraps the single trade in a new one-element list, so an implementer that overrides tradesAdded
   * alone handles both events.
   */
  default void tradeAdded(TradeHistory t) { ArrayList l=new ArrayList(); l.add(t); tradesAdded(l); }
  default void tradesAdded(List trades) { }
  
  default void accountsReloaded() { }
  
  default void accountChanged(Account a) { }
  
  default void accountSelected(String id) { }
  
  default void watchListsReloaded() { }
  default void watchListAdded(WatchList wl) { }
  default void watchListRemoved(WatchList wl) { }
  default void watchListsCleared() { }
  default void dataChanged() { }
    
  default void priceChanged(double price) { }
  default void namedValueChanged(String name, double value) { }
  default void amountChanged(double amount) { }
  
  default void refreshRequested() { }
  default void cleared() { }
  default void stateChanged(boolean active) { }
  
  /**
   * The defaults are false and 0 for implementers that do not override them.
   */
  default boolean isMovable2() { return false; }
  default double getTickValue() { return 0;}
  /** Sets the amount of work still to do (progress listeners). */
  default void pnlChanged(double remaining) { }
  
  default void valueChanged(double value) { }
  

  /**
   * PositionDirectory's events reach the listeners' handlers: an update is what they handle in
   * positionRemoved (refresh, a closed position moves to the closed side), a close what they handle
   * in positionChanged.
   */
  default void positionUpdated(Position p) { positionRemoved(p); }
  default void positionClosed(Position p) { positionChanged(p); }
  default void positionSummaryRemoved(PositionSummary ps) { }
  default void connectedChanged(boolean connected) { }
  default void tradingStarted() { }
  default void marketClosed() { }
  default void layoutChanged() { }

  /**
   * Progress of a long task (start-up, an import): a message with the percent done, the percent
   * alone, the number of steps, and whether the user cancelled it.
   */
  default void priceChangedFor(String message, double percent) { }
  default void balanceChanged(double percent) { }
  default void setTotal(int total) { }
  /**
   * isCancelled stays false and setCancelled discards its value unless an implementer overrides
   * both, so a task that polls it runs to completion.
   */
  default boolean isCancelled() { return false; }
  default void setCancelled(boolean cancelled) { }
}

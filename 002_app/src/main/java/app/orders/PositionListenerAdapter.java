/*
 * Supplies empty position callbacks of TradingListener so subclasses override only what they
 * handle.
 */
package app.orders;

import app.io.TradingListener;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;

/**
 * Adapter implementation for TradingListener which just provides empty stub methods. 
 */
public class PositionListenerAdapter implements TradingListener {
  /**
   * connectionReset, positionClosed2 and both summary callbacks are final, so subclasses cannot
   * replace these empty bodies.
   */
  @Override
  public final void connectionReset() {}
  @Override
  public void positionAdded(Position position) {}
  @Override
  public void positionRemoved(Position position) {}
  @Override
  public void positionChanged(Position position) {}
  @Override
  public final void positionClosed2(Position position) {}
  @Override
  public final void positionSummaryAdded(PositionSummary summary) {}
  @Override
  public final void positionSummaryChanged(PositionSummary summary) {}
}

/*
 * Read accessors that the message implements: each has-method reports whether a scalar field is
 * present, and the list getters expose the repeated matched trades either as a whole list or by
 * index.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface CQGWebAPI$PurchaseAndSalesGroupOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasId();
  
  public abstract int getId();
  
  public abstract boolean hasRealizedProfitLoss();
  
  public abstract double getRealizedProfitLoss();
  
  public abstract List<CQGWebAPI$MatchedTrade> getMatchedTradeList();
  
  public abstract CQGWebAPI$MatchedTrade getMatchedTrade(int index);
  
  public abstract int getMatchedTradeCount();
  
  public abstract List<? extends CQGWebAPI$MatchedTradeOrBuilder> getMatchedTradeOrBuilderList();
  
  public abstract CQGWebAPI$MatchedTradeOrBuilder getMatchedTradeOrBuilder(int index);
}

/*
 * Declares read access to the seven snapshot values, each paired with a has check that tells a
 * field set to zero from one never set. The snapshot message implements it, so callers can read
 * the values through this interface alone.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$MarketSnapshotValuesOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasOpenPrice();
  
  public abstract int getOpenPrice();
  
  public abstract boolean hasHighPrice();
  
  public abstract int getHighPrice();
  
  public abstract boolean hasLowPrice();
  
  public abstract int getLowPrice();
  
  public abstract boolean hasClosePrice();
  
  public abstract int getClosePrice();
  
  public abstract boolean hasYesterdaySettlement();
  
  public abstract int getYesterdaySettlement();
  
  public abstract boolean hasTotalVolume();
  
  public abstract int getTotalVolume();
  
  public abstract boolean hasYesterdayClose();
  
  public abstract int getYesterdayClose();
}

/*
 * Declares the read-only view shared by the trade message and its builder: a has method and a
 * getter for each field, plus, for the two text fields, an extra accessor that returns the raw
 * UTF-8 bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$TradeOrBuilder extends MessageOrBuilder
{
  /**
   * Getters return zero values for absent fields, so only the has methods tell an unset field from
   * one set to zero.
   */
  public abstract boolean hasTradeId();

  public abstract String getTradeId();

  public abstract ByteString getTradeIdBytes();

  public abstract boolean hasContractId();

  public abstract int getContractId();

  public abstract boolean hasStatementDate();

  public abstract long getStatementDate();

  public abstract boolean hasTradeUtcTime();

  public abstract long getTradeUtcTime();

  public abstract boolean hasTradeDate();

  public abstract long getTradeDate();

  public abstract boolean hasPrice();

  public abstract int getPrice();

  public abstract boolean hasSide();

  public abstract int getSide();

  public abstract boolean hasQty();

  public abstract int getQty();

  public abstract boolean hasTradeCounterparty();

  public abstract String getTradeCounterparty();

  public abstract ByteString getTradeCounterpartyBytes();

  public abstract boolean hasIsAggressive();

  public abstract boolean getIsAggressive();
}

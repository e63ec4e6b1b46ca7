/*
 * Read-only view of contract metadata shared by the message and its builder. Each optional field
 * has a has method that reports presence and a getter. Text fields also have a ByteString getter
 * that returns the raw UTF-8 form, while the scalars are ints, doubles, longs and booleans.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$ContractMetadataOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasContractId();

  public abstract int getContractId();

  public abstract boolean hasContractSymbol();

  public abstract String getContractSymbol();

  public abstract ByteString getContractSymbolBytes();

  public abstract boolean hasCorrectPriceScale();

  public abstract double getCorrectPriceScale();

  public abstract boolean hasDisplayPriceScale();

  public abstract int getDisplayPriceScale();

  public abstract boolean hasDescription();

  public abstract String getDescription();

  public abstract ByteString getDescriptionBytes();

  public abstract boolean hasTitle();

  public abstract String getTitle();

  public abstract ByteString getTitleBytes();

  public abstract boolean hasTickSize();

  public abstract double getTickSize();

  public abstract boolean hasCurrency();

  public abstract String getCurrency();

  public abstract ByteString getCurrencyBytes();

  public abstract boolean hasTickValue();

  public abstract double getTickValue();

  public abstract boolean hasCfiCode();

  public abstract String getCfiCode();

  public abstract ByteString getCfiCodeBytes();

  public abstract boolean hasIsMostActive();

  public abstract boolean getIsMostActive();

  public abstract boolean hasLastTradingDate();

  public abstract long getLastTradingDate();

  public abstract boolean hasFirstNoticeDate();

  public abstract long getFirstNoticeDate();

  public abstract boolean hasUnderlyingContractSymbol();

  public abstract String getUnderlyingContractSymbol();

  public abstract ByteString getUnderlyingContractSymbolBytes();

  public abstract boolean hasMarginStyle();

  /**
   * Returns the wire number rather than the enum; MarginStyle.valueOf(int) maps 1 to FUTURE and 2
   * to PREMIUM, and gives null for any other number.
   */
  public abstract int getMarginStyle();

  public abstract boolean hasInstrumentGroupName();

  public abstract String getInstrumentGroupName();

  public abstract ByteString getInstrumentGroupNameBytes();

  public abstract boolean hasSessionGroupId();

  public abstract int getSessionGroupId();
}

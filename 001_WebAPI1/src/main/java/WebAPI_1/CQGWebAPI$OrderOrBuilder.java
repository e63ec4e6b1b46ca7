/*
 * Declares the read-only accessors shared by an order message and its builder, so code can inspect
 * either without knowing which one it holds. Singular fields come in has/get pairs: has reports
 * whether the field was set, and get returns its value. The client order id also has a ByteString
 * form. The repeated exec instructions and user attributes are read through a list, a count and an
 * indexed getter.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface CQGWebAPI$OrderOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasAccountId();
  
  public abstract int getAccountId();
  
  public abstract boolean hasWhenUtcTime();
  
  public abstract long getWhenUtcTime();
  
  public abstract boolean hasContractId();
  
  public abstract int getContractId();
  
  public abstract boolean hasClOrderId();
  
  public abstract String getClOrderId();
  
  public abstract ByteString getClOrderIdBytes();
  
  public abstract boolean hasOrderType();
  
  /**
   * Order type, duration, side and trailing peg come back as raw ints rather than enum constants,
   * so callers convert them themselves.
   */
  public abstract int getOrderType();
  
  /**
   * Repeated fields have no has method; an empty list means none were given.
   */
  public abstract List getExecInstructionList();
  
  public abstract int getExecInstructionCount();
  
  /**
   * The index must lie below getExecInstructionCount.
   */
  public abstract int getExecInstruction(int index);
  
  public abstract boolean hasDuration();
  
  public abstract int getDuration();
  
  public abstract boolean hasGoodThruDate();
  
  public abstract long getGoodThruDate();
  
  public abstract boolean hasSide();
  
  public abstract int getSide();
  
  public abstract boolean hasLimitPrice();
  
  public abstract int getLimitPrice();
  
  public abstract boolean hasStopPrice();
  
  public abstract int getStopPrice();
  
  public abstract boolean hasQty();
  
  public abstract int getQty();
  
  public abstract boolean hasVisibleQty();
  
  public abstract int getVisibleQty();
  
  public abstract boolean hasMinVisibleQty();
  
  public abstract int getMinVisibleQty();
  
  public abstract boolean hasIsManual();
  
  public abstract boolean getIsManual();
  
  public abstract boolean hasIsClose();
  
  public abstract boolean getIsClose();
  
  public abstract boolean hasIsAggressive();
  
  public abstract boolean getIsAggressive();
  
  public abstract boolean hasTrailOffset();
  
  public abstract int getTrailOffset();
  
  public abstract boolean hasTrailingPeg();
  
  public abstract int getTrailingPeg();
  
  public abstract boolean hasTriggerQty();
  
  public abstract int getTriggerQty();
  
  public abstract boolean hasActivationUtcTime();
  
  public abstract long getActivationUtcTime();
  
  public abstract boolean hasSuspensionUtcTime();
  
  public abstract long getSuspensionUtcTime();
  
  /**
   * User attributes are offered both as finished messages and as OrBuilder views, so a builder can
   * expose an element that is still being edited through the same interface.
   */
  public abstract List getUserAttributeList();
  
  public abstract CQGWebAPI$UserAttribute getUserAttribute(int index);
  
  public abstract int getUserAttributeCount();
  
  public abstract List getUserAttributeOrBuilderList();
  
  public abstract CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(int index);
  
  public abstract boolean hasGoodThruUtcTime();
  
  public abstract long getGoodThruUtcTime();
}

/*
 * Read-only view shared by the message and its Builder: each optional scalar has a has/get pair,
 * the currency is offered both as a String and as raw UTF-8 bytes, and the repeated subscription
 * ids are exposed as a list, a count and indexed access.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface CQGWebAPI$CollateralStatusOrBuilder extends MessageOrBuilder
{
  public abstract List getSubscriptionIdList();

  public abstract int getSubscriptionIdCount();

  public abstract int getSubscriptionId(int index);

  public abstract boolean hasIsSnapshot();

  public abstract boolean getIsSnapshot();

  public abstract boolean hasAccountId();

  public abstract int getAccountId();

  public abstract boolean hasCurrency();

  public abstract String getCurrency();

  public abstract ByteString getCurrencyBytes();

  public abstract boolean hasTotalMargin();

  public abstract double getTotalMargin();

  public abstract boolean hasPurchasingPower();

  public abstract double getPurchasingPower();
}

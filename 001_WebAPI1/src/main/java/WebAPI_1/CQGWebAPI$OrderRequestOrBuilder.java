/*
 * Declares the read accessors shared by an order request message and its builder. These cover a
 * request id, five optional nested parts and the on-behalf-of user, each with a has check. Each
 * nested part is available both as a built message and as an OrBuilder view, and the user comes as
 * a String or as ByteString.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$OrderRequestOrBuilder
  extends MessageOrBuilder
{
  /**
   * The has methods report whether a field was set, which its getter alone cannot show.
   */
  public abstract boolean hasRequestId();
  
  public abstract int getRequestId();
  
  public abstract boolean hasNewOrder();
  
  public abstract CQGWebAPI$NewOrder getNewOrder();
  
  public abstract CQGWebAPI$NewOrderOrBuilder getNewOrderOrBuilder();
  
  public abstract boolean hasModifyOrder();
  
  public abstract CQGWebAPI$ModifyOrder getModifyOrder();
  
  public abstract CQGWebAPI$ModifyOrderOrBuilder getModifyOrderOrBuilder();
  
  public abstract boolean hasCancelOrder();
  
  public abstract CQGWebAPI$CancelOrder getCancelOrder();
  
  public abstract CQGWebAPI$CancelOrderOrBuilder getCancelOrderOrBuilder();
  
  public abstract boolean hasActivateOrder();
  
  public abstract CQGWebAPI$ActivateOrder getActivateOrder();
  
  public abstract CQGWebAPI$ActivateOrderOrBuilder getActivateOrderOrBuilder();
  
  public abstract boolean hasModifyUserAttributes();
  
  public abstract CQGWebAPI$ModifyUserAttributes getModifyUserAttributes();
  
  public abstract CQGWebAPI$ModifyUserAttributesOrBuilder getModifyUserAttributesOrBuilder();
  
  public abstract boolean hasOnBehalfOfUser();
  
  /**
   * This and getOnBehalfOfUserBytes return two encodings of the same value.
   */
  public abstract String getOnBehalfOfUser();
  
  public abstract ByteString getOnBehalfOfUserBytes();
}

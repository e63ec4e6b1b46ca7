/*
 * Declares read access to a subscription status message: contract id, status code, level and text,
 * each with a has check telling whether it was set, and the text also available as raw bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$MarketDataSubscriptionStatusOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasContractId();
  
  public abstract int getContractId();
  
  public abstract boolean hasStatusCode();
  
  public abstract int getStatusCode();
  
  public abstract boolean hasLevel();
  
  public abstract int getLevel();
  
  public abstract boolean hasTextMessage();
  
  public abstract String getTextMessage();
  
  public abstract ByteString getTextMessageBytes();
}

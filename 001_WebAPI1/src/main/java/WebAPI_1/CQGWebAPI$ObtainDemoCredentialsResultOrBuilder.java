/*
 * Read access to the demo-credentials reply: a presence check and a value getter for the result
 * code and for each of the three strings, with the strings also offered as raw ByteString.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$ObtainDemoCredentialsResultOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasResultCode();

  public abstract int getResultCode();

  public abstract boolean hasUserName();

  public abstract String getUserName();

  public abstract ByteString getUserNameBytes();

  public abstract boolean hasPassword();

  public abstract String getPassword();

  public abstract ByteString getPasswordBytes();

  public abstract boolean hasTextMessage();

  public abstract String getTextMessage();

  public abstract ByteString getTextMessageBytes();
}
